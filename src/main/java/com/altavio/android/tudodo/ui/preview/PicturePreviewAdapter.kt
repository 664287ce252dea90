/*
 * Binds a list of strings to preview pages, one image per page, loaded through Coil.
 * onCreateDefViewHolder wraps each inflated cell in a BaseViewBindingViewHolder that carries its
 * CellPicturePreviewItemBinding. convert depends on that wrapper to reach photoView, and any other
 * holder type makes it throw ViewBindingNotFoundException.
 */
package com.altavio.android.tudodo.ui.preview

import android.view.ViewGroup
import coil.Coil
import coil.request.ImageRequest
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.common.extensions.BaseViewBindingViewHolder
import com.altavio.android.tudodo.databinding.CellPicturePreviewItemBinding
import ui.extensions.ViewBindingNotFoundException

class PicturePreviewAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.cell_picture_preview_item) {

    override fun convert(holder: BaseViewHolder, item: String) {
        if (holder is BaseViewBindingViewHolder<*>) {
            val viewBinding = holder.binding as CellPicturePreviewItemBinding
            val pictureView = viewBinding.photoView
            // The string is handed to Coil as the request data; loading runs asynchronously and
            // the result fades into photoView.
            Coil.imageLoader(pictureView.context).enqueue(
                ImageRequest.Builder(pictureView.context)
                    .crossfade(true)
                    .data(item)
                    .target(pictureView)
                    .build()
            )
        } else {
            val message = "The viewBinding could not be found."
            throw ViewBindingNotFoundException(message)
        }
    }


    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // The base class inflates cell_picture_preview_item from the layout id passed to the
        // constructor; only its itemView is kept and bound.
        val helper = super.onCreateDefViewHolder(parent, viewType)
        val viewBinding = CellPicturePreviewItemBinding.bind(helper.itemView)
        return BaseViewBindingViewHolder(viewBinding)
    }
}
