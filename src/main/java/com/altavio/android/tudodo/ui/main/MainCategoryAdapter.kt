/*
 * Binds each MainCategoryModel's title and description into a cell_home_category_item row.
 * onCreateDefViewHolder wraps every new holder in a BaseViewBindingViewHolder that carries a
 * CellHomeCategoryItemBinding. convert depends on that wrapping: it casts the binding back and
 * fills the two text views, and it throws ViewBindingNotFoundException for any other holder type.
 */
package com.altavio.android.tudodo.ui.main

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.common.extensions.BaseViewBindingViewHolder
import com.altavio.android.tudodo.data.model.MainCategoryModel
import com.altavio.android.tudodo.databinding.CellHomeCategoryItemBinding
import ui.extensions.ViewBindingNotFoundException
import android.view.ViewGroup

class MainCategoryAdapter : BaseQuickAdapter<MainCategoryModel, BaseViewHolder>(R.layout.cell_home_category_item) {
    override fun convert(baseViewHolder: BaseViewHolder, item: MainCategoryModel) {
        when (baseViewHolder) {
            is BaseViewBindingViewHolder<*> -> {
                baseViewHolder.binding.apply {
                    // The cast holds because onCreateDefViewHolder bound this same layout; any
                    // other binding type would fail here with ClassCastException.
                    this as CellHomeCategoryItemBinding
                    titleView.text = item.title
                    descriptionView.text = item.description
                }
            }
            else -> {
                throw ViewBindingNotFoundException("The viewBinding could not be found.")
            }
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Only the inflated itemView of this holder is kept; it is bound and then wrapped in a new
        // holder, which is returned in its place.
        val viewHolder = super.onCreateDefViewHolder(parent, viewType)
        val binding = CellHomeCategoryItemBinding.bind(viewHolder.itemView)
        return BaseViewBindingViewHolder(binding)
    }
}
