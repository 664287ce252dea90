package com.altavio.android.tudodo.common.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Equal gaps of spacePx between the cells of a grid; with includeEdge the same gap also runs
 * along the outer edges. Each column gives up the same share of the gaps, so all cells keep the
 * same width.
 */
class GridSpaceItemDecoration(
    private val spacePx: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) return
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val column = position % spanCount
        if (includeEdge) {
            outRect.left = spacePx - column * spacePx / spanCount
            outRect.right = (column + 1) * spacePx / spanCount
            if (position < spanCount) outRect.top = spacePx
            outRect.bottom = spacePx
        } else {
            outRect.left = column * spacePx / spanCount
            outRect.right = spacePx - (column + 1) * spacePx / spanCount
            if (position >= spanCount) outRect.top = spacePx
        }
    }
}
