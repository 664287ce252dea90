/*
 * Shows each GoodsInfo as a member product cell in a list. The adapter's own view holder factory
 * wraps every created row in a BaseViewBindingViewHolder, and convert relies on that. It casts the
 * binding to the cell's generated binding and fills in selection state, description, tags and
 * price.
 */
package com.altavio.android.tudodo.ui.payment

import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.common.extensions.BaseViewBindingViewHolder
import com.altavio.android.tudodo.data.model.GoodsInfo
import com.altavio.android.tudodo.databinding.CellMemberProductInfoItemBinding
import ui.extensions.ViewBindingNotFoundException

internal class MemberProductInfoAdapter
    : BaseQuickAdapter<GoodsInfo, BaseViewHolder>(R.layout.cell_member_product_info_item) {

    override fun convert(holder: BaseViewHolder, item: GoodsInfo) {
        when (holder) {
            is BaseViewBindingViewHolder<*> -> {
                // The cast holds because onCreateDefViewHolder always binds this same layout.
                val bound = holder.binding as CellMemberProductInfoItemBinding
                bound.containerView.isSelected = item.selected
                bound.deadlineView.text = item.description
                bound.describeView.text = item.goodsTags
                bound.amountView.text = "¥${item.total}"
            }
            else -> throw ViewBindingNotFoundException("The viewBinding could not be found.")
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val viewHolder = super.onCreateDefViewHolder(parent, viewType)
        val itemView = viewHolder.itemView
        // Binding the inflated row once here lets convert skip view lookups on every rebind.
        val binding: ViewBinding = CellMemberProductInfoItemBinding.bind(itemView)
        return BaseViewBindingViewHolder(binding)
    }
}
