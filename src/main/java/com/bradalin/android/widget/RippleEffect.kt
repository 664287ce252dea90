/*
 * A press effect that draws a circle at the touch point, with a radius reaching the farthest
 * corner of the bounds. When the radius is 0 but alpha remains, it fills the whole canvas with the
 * paint color instead. The exit animation resets the radius to 0, so the fade-out uses that full
 * fill.
 */
package com.bradalin.android.widget

import android.graphics.Canvas
import android.graphics.Paint
import kotlin.math.sqrt

class RippleEffect : PressEffect() {

    private var paintX = 0f
    private var paintY = 0f

    init {
        setMinRadiusFactor(0f)
        setMaxRadiusFactor(1f)
    }

    override fun onDraw(canvas: Canvas, paint: Paint) {
        if (radius > 0) {
            canvas.drawCircle(paintX, paintY, radius, paint)
        } else if (alpha > 0) {
            setPaintAlpha(paint, alpha)
            canvas.drawColor(paint.color)
        }
    }

    override fun onExitAnimation(progress: Float) {
        super.onExitAnimation(progress)
        radius = 0f
    }

    override fun onTouchActionDown(paintX: Float, paintY: Float) {
        this.paintX = paintX
        this.paintY = paintY
        // Radius reaches the farthest corner from the touch point
        val startX = if (paintX < centerX) width.toFloat() else 0f
        val startY = if (paintY < centerY) height.toFloat() else 0f
        val distanceX = startX - paintX
        val distanceY = startY - paintY
        // Touching (10, 10) in a 100 × 60 area centered at (50, 30) picks corner (100, 60):
        // sqrt(90² + 50²) ≈ 103.
        val radius = sqrt((distanceX * distanceX + distanceY * distanceY).toDouble()).toFloat()

        updateMinRadius(radius)
        updateMaxRadius(radius)
    }
}
