/*
 * Shows each string as an image URL in a cell, loading it with Coil with a crossfade and rounded
 * corners. onCreateDefViewHolder wraps every holder around the cell's view binding, and convert
 * takes the image view from that binding.
 */
package com.altavio.android.tudodo.ui.material

import android.view.ViewGroup
import coil.Coil
import coil.request.ImageRequest
import image.transform.RoundedCornersTransformation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.common.extensions.BaseViewBindingViewHolder
import com.altavio.android.tudodo.databinding.CellSinglePictureMaterialItemBinding
import ui.extensions.ViewBindingNotFoundException

class SinglePictureMaterialAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.cell_single_picture_material_item) {


    override fun convert(holder: BaseViewHolder, item: String) {
        // onCreateDefViewHolder wraps every holder in BaseViewBindingViewHolder, so any other holder type reaching
        // convert throws.
        if (holder !is BaseViewBindingViewHolder<*>) {
            throw ViewBindingNotFoundException("The viewBinding could not be found.")
        }
        // The cast holds because onCreateDefViewHolder binds every view with
        // CellSinglePictureMaterialItemBinding.
        val binding = holder.binding as CellSinglePictureMaterialItemBinding
        binding.imageView.apply {
            // The request is queued rather than run in place, and it writes into this image view
            // when it finishes.
            Coil.imageLoader(context)
                .enqueue(ImageRequest.Builder(context)
                    .crossfade(true)
                    .transformations(RoundedCornersTransformation(10f))
                    .data(item)
                    .target(this)
                    .build()
                )
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Super inflates the item layout, and only its itemView is kept so that it can be bound.
        val view = super.onCreateDefViewHolder(parent, viewType).itemView
        return BaseViewBindingViewHolder(CellSinglePictureMaterialItemBinding.bind(view))
    }
}
