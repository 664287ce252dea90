/*
 * Adapter that lists selectable pictures for a RecyclerView. onCreateDefViewHolder wraps each
 * inflated row in a view-binding holder, and convert relies on that holder. On each bind, convert
 * loads the item's URL into the row's image with Coil and sets the check box drawable from the
 * item's selected flag.
 */
package com.altavio.android.tudodo.ui.material

import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.common.extensions.BaseViewBindingViewHolder
import com.altavio.android.tudodo.data.model.MultiPictureInfoModel
import com.altavio.android.tudodo.databinding.CellMultiPictureMaterialItemBinding
import coil.Coil
import coil.request.ImageRequest
import image.transform.RoundedCornersTransformation
import ui.extensions.ViewBindingNotFoundException

class MultiPictureMaterialAdapter:
    BaseQuickAdapter<MultiPictureInfoModel, BaseViewHolder>(R.layout.cell_multi_picture_material_item) {

    /**
     * Taps on the check box reach the adapter's child click listener instead of the row click.
     */
    init {
        addChildClickViewIds(R.id.check_box_view)
    }

    override fun convert(holder: BaseViewHolder, item: MultiPictureInfoModel) {
        // onCreateDefViewHolder always returns a BaseViewBindingViewHolder. Removing that override
        // makes every bind throw here.
        if(holder !is BaseViewBindingViewHolder<*>) {
            throw ViewBindingNotFoundException("The viewBinding could not be found.")
        }

        // The cast holds because the binding is always created from
        // cell_multi_picture_material_item.
        val viewBinding = holder.binding as CellMultiPictureMaterialItemBinding
        val imageView: ImageView = viewBinding.imageView
        val url: String = item.url
        // Coil queues a new request on every bind, with crossfade and rounded corners.
        val imageLoader = Coil.imageLoader(imageView.context)
        val request = ImageRequest.Builder(imageView.context)
            .crossfade(true)
            .transformations(RoundedCornersTransformation(10F))
            .data(url)
            .target(imageView)
            .build()
        imageLoader.enqueue(request)

        // The drawable reflects the flag only at bind time, so a changed selection shows after the
        // item is bound again.
        if(item.selected) {
            viewBinding.checkBoxView.setImageResource(R.drawable.ic_check_box_selected)
        } else {
            viewBinding.checkBoxView.setImageResource(R.drawable.ic_check_box_normal)
        }
    }

    /**
     * The base class inflates the layout, and the view is then bound to the generated binding.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val itemView = super.onCreateDefViewHolder(parent, viewType).itemView
        val viewBinding = CellMultiPictureMaterialItemBinding.bind(itemView)
        return BaseViewBindingViewHolder(viewBinding)
    }

}
