package com.altavio.android.tudodo.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt

/**
 * Marks how a picture is cut: a border inside the padding and the inner lines of the grid.
 * gridType 5: 3*3, 4: 3*2 (three columns, two rows), 3: 2*2, 2: three columns, 1: two columns,
 * the codes PictureSliceViewModel cuts by. 5 is the type selected when the screen opens.
 */
class GridLineMarkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var gridType = 5

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = resources.displayMetrics.density
    }

    fun setGridType(gridType: Int) {
        this.gridType = gridType
        invalidate()
    }

    fun getGridType(): Int = gridType

    fun setBorderLineColor(@ColorInt color: Int) {
        paint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val (columns, rows) = when (gridType) {
            5 -> 3 to 3
            4 -> 3 to 2
            3 -> 2 to 2
            2 -> 3 to 1
            1 -> 2 to 1
            else -> return
        }
        // The stroke is kept inside the content box, so the border is not clipped at the edges.
        val inset = paint.strokeWidth / 2
        val left = paddingLeft + inset
        val top = paddingTop + inset
        val right = width - paddingRight - inset
        val bottom = height - paddingBottom - inset
        if (right <= left || bottom <= top) return
        canvas.drawRect(left, top, right, bottom, paint)
        for (i in 1 until columns) {
            val x = left + (right - left) * i / columns
            canvas.drawLine(x, top, x, bottom, paint)
        }
        for (i in 1 until rows) {
            val y = top + (bottom - top) * i / rows
            canvas.drawLine(left, y, right, y, paint)
        }
    }
}
