/*
 * Shows PersonalCategoryModel rows in cell_personal_category_item. onCreateDefViewHolder wraps
 * each inflated row in a BaseViewBindingViewHolder that holds its binding. convert later casts the
 * holder back to that type to set the label and content text.
 */
package com.altavio.android.tudodo.ui.personal

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.common.extensions.BaseViewBindingViewHolder
import com.altavio.android.tudodo.data.model.PersonalCategoryModel
import com.altavio.android.tudodo.databinding.CellPersonalCategoryItemBinding
import ui.extensions.ViewBindingNotFoundException

class PersonalCategoryAdapter :
    BaseQuickAdapter<PersonalCategoryModel, BaseViewHolder>(R.layout.cell_personal_category_item) {
    override fun convert(holder: BaseViewHolder, item: PersonalCategoryModel) {
        // convert depends on holders made by onCreateDefViewHolder below, and any other holder
        // type throws ViewBindingNotFoundException.
        val baseViewHolderExt = holder as? BaseViewBindingViewHolder<*>
            ?: throw ViewBindingNotFoundException("The viewBinding could not be found.")
        val viewBinding = baseViewHolderExt.binding as CellPersonalCategoryItemBinding
        viewBinding.labelView.text = item.label
        // A null content clears the text that a recycled row still shows.
        viewBinding.contentView.text = item.content
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // The super call inflates the layout passed to the constructor, and its itemView is bound
        // here; the returned holder replaces the library's default one.
        val baseViewHolder = super.onCreateDefViewHolder(parent, viewType)
        val viewBinding = CellPersonalCategoryItemBinding.bind(baseViewHolder.itemView)
        return BaseViewBindingViewHolder(viewBinding)
    }
}
