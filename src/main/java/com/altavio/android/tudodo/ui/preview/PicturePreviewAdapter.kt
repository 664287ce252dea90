package com.altavio.android.tudodo.ui.preview

import android.view.ViewGroup
import c.b_2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.common.extensions.BaseViewBindingViewHolder
import com.altavio.android.tudodo.databinding.CellPicturePreviewItemBinding
import m.g_2
import ui.extensions.ViewBindingNotFoundException

class PicturePreviewAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.cell_picture_preview_item) {

    /**
     * Relies on onCreateDefViewHolder always returning a BaseViewBindingViewHolder; any other
     * holder type throws.
     */
    override fun convert(holder: BaseViewHolder, item: String) {
        if (holder is BaseViewBindingViewHolder<*>) {
            val viewBinding = holder.binding as CellPicturePreviewItemBinding
            val pictureView = viewBinding.pictureView
            b_2.c(pictureView.context).f(
                g_2.a_2(pictureView.context)
                    .i(true)
                    .j(item)
                    .l0(pictureView)
                    .f()
            )
        } else {
            val message = "The viewBinding could not be found."
            throw ViewBindingNotFoundException(message)
        }
    }


    /**
     * The default holder is used only for its inflated itemView, which is bound and rewrapped so
     * convert can cast the binding.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val helper = super.onCreateDefViewHolder(parent, viewType)
        val viewBinding = CellPicturePreviewItemBinding.bind(helper.itemView)
        return BaseViewBindingViewHolder(viewBinding)
    }
}
