// Stand-in for MagicIndicator's LinePagerIndicator (see MagicIndicator.kt): a rounded line under
// the selected title that slides to the next one as the pager scrolls, its start edge eased by
// startInterpolator and its end edge by endInterpolator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator

class LinePagerIndicator(context: Context) : View(context), IPagerIndicator {

    /**
     * The real library numbers these MODE_MATCH_EDGE 0, MODE_WRAP_CONTENT 1 and MODE_EXACTLY 2.
     * Here MODE_EXACTLY is 1, and there is no wrap-content mode.
     */
    companion object {
        /** The line spans its title's width. */
        const val MODE_MATCH_EDGE = 0

        /** The line is lineWidth wide, centred under its title. */
        const val MODE_EXACTLY = 1
    }

    var mode = MODE_MATCH_EDGE
    var lineHeight = 0f
    var lineWidth = 0f
    var roundRadius = 0f

    /** Distance of the line from the bottom. */
    var yOffset = 0f
    var startInterpolator: Interpolator = LinearInterpolator()
    var endInterpolator: Interpolator = LinearInterpolator()

    private var colors = listOf<Int>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private var titleBounds = listOf<Rect>()
    private val line = RectF()

    /** The line takes colors[position % colors.size] for the page at position. */
    fun setColors(vararg colors: Int) {
        this.colors = colors.toList()
        invalidate()
    }

    override fun onTitlesLaidOut(titleBounds: List<Rect>) {
        this.titleBounds = titleBounds
    }

    override fun onPageScrolled(position: Int, positionOffset: Float) {
        if (titleBounds.isEmpty()) return
        val from = titleBounds[position.coerceIn(0, titleBounds.size - 1)]
        val to = titleBounds[(position + 1).coerceIn(0, titleBounds.size - 1)]
        val startFraction = startInterpolator.getInterpolation(positionOffset)
        val endFraction = endInterpolator.getInterpolation(positionOffset)
        line.left = lineStart(from) + (lineStart(to) - lineStart(from)) * startFraction
        line.right = lineEnd(from) + (lineEnd(to) - lineEnd(from)) * endFraction
        line.bottom = height - yOffset
        line.top = line.bottom - lineHeight
        if (colors.isNotEmpty()) {
            // The line takes the color of position alone. The real indicator blends it toward the
            // next page's color by positionOffset.
            paint.color = colors[position.coerceAtLeast(0) % colors.size]
        }
        invalidate()
    }

    private fun lineStart(title: Rect) =
        if (mode == MODE_EXACTLY) title.exactCenterX() - lineWidth / 2 else title.left.toFloat()

    private fun lineEnd(title: Rect) =
        if (mode == MODE_EXACTLY) title.exactCenterX() + lineWidth / 2 else title.right.toFloat()

    override fun onDraw(canvas: Canvas) {
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint)
    }
}
