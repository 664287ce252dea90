/*
 * Binds each SliceTypeModel to a cell that draws its grid pattern, for choosing how a picture is
 * sliced. onCreateDefViewHolder wraps every inflated cell in a BaseViewBindingViewHolder. convert
 * relies on that to reach the cell's binding, then colours the border by selection and sets the
 * padding and grid type by gridType.
 */
package com.altavio.android.tudodo.ui.slice

import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.common.extensions.BaseViewBindingViewHolder
import com.altavio.android.tudodo.data.model.SliceTypeModel
import com.altavio.android.tudodo.databinding.CellPictureSliceTypeItemBinding
import ui.extensions.ViewBindingNotFoundException
import app.util.DisplayUtils

/**
 * 图片切割轩型选择适配器
 */
class PictureSliceTypeAdapter : BaseQuickAdapter<SliceTypeModel, BaseViewHolder>(R.layout.cell_picture_slice_type_item) {

    override fun convert(holder: BaseViewHolder, item: SliceTypeModel) {
        // Holders come from onCreateDefViewHolder, so the exception is reached only by a holder
        // created some other way.
        val viewBinding: CellPictureSliceTypeItemBinding = if (holder is BaseViewBindingViewHolder<*>) {
            holder.binding as CellPictureSliceTypeItemBinding
        } else {
            throw ViewBindingNotFoundException("The viewBinding could not be found.")
        }
        // Selected and unselected cells take their border from two different colour resources, so
        // a change of selection shows only once the item is bound again.
        if (item.selected) {
            viewBinding.gridLineView.setBorderLineColor(ContextCompat.getColor(context, R.color.color_FF000000))
        } else {
            viewBinding.gridLineView.setBorderLineColor(ContextCompat.getColor(context, R.color.color_FFCCCCCC))
        }
        // Padding is given in dp and converted through DisplayUtils. For example, type 1 gets 8 dp
        // at the sides and 16 dp top and bottom, and type 3 gets 8 dp all round. A value outside 1
        // to 5 changes neither the padding nor the grid type, so a reused cell keeps what it
        // showed before.
        when (item.gridType) {
            1 -> {
                val horizontalMargin = DisplayUtils.dpToPx(context, 8)
                val verticalMargin = DisplayUtils.dpToPx(context, 16)
                viewBinding.gridLineView.setPadding(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
                viewBinding.gridLineView.setGridType(item.gridType)
            }
            2 -> {
                val horizontalMargin = DisplayUtils.dpToPx(context, 5)
                val verticalMargin = DisplayUtils.dpToPx(context, 16)
                viewBinding.gridLineView.setPadding(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
                viewBinding.gridLineView.setGridType(item.gridType)
            }
            3 -> {
                val margin = DisplayUtils.dpToPx(context, 8)
                viewBinding.gridLineView.setPadding(margin, margin, margin, margin)
                viewBinding.gridLineView.setGridType(item.gridType)
            }
            4 -> {
                val horizontalMargin = DisplayUtils.dpToPx(context, 5)
                val verticalMargin = DisplayUtils.dpToPx(context, 8)
                viewBinding.gridLineView.setPadding(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
                viewBinding.gridLineView.setGridType(item.gridType)
            }
            5 -> {
                val margin = DisplayUtils.dpToPx(context, 5)
                viewBinding.gridLineView.setPadding(margin, margin, margin, margin)
                viewBinding.gridLineView.setGridType(item.gridType)
            }
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = super.onCreateDefViewHolder(parent, viewType)
        val itemView = holder.itemView
        val viewBinding = CellPictureSliceTypeItemBinding.bind(itemView)
        // The holder from the base class is discarded; only its itemView is reused for the
        // binding.
        return BaseViewBindingViewHolder(viewBinding)
    }
}
