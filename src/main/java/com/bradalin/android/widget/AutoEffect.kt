/*
 * Press feedback that tints the whole canvas and draws a circle on top of the tint. A touch down
 * sets the circle's start point and its full opacity. The enter animation slides the circle from
 * the touch point toward the centre. The exit animation keeps the circle at the largest radius
 * while its opacity fades to zero.
 */
package com.bradalin.android.widget

import android.graphics.Canvas
import android.graphics.Paint

class AutoEffect : PressEffect() {
    private var touchX = 0f
    private var touchY = 0f
    private var paintX = 0f
    private var paintY = 0f
    private var circleAlpha = 0

    init {
        maxAlpha = 0xAC
        minRadiusFactor = 0.0f
        maxRadiusFactor = 0.78f
    }

    private fun getCircleAlpha(previousAlpha: Int, nowAlpha: Int): Int {
        // If the tint got more opaque the circle is hidden; otherwise the drop is rescaled, e.g.
        // previous 200, now 100 gives 100*255/155 = 164.
        return if (nowAlpha > previousAlpha) 0 else (previousAlpha - nowAlpha) * 255 / (255 - nowAlpha)
    }

    override fun onDraw(canvas: Canvas, paint: Paint) {
        // Returns the paint's alpha before it is modulated, so both the original and the modulated
        // alpha are known below.
        val previousAlpha = setPaintAlpha(paint, alpha)
        if (paint.alpha > 0) canvas.drawColor(paint.color)
        if (radius > 0f) {
            paint.alpha =
                if (previousAlpha < 0xFF) getCircleAlpha(previousAlpha, paint.alpha) else previousAlpha
            setPaintAlpha(paint, circleAlpha)
            if (paint.alpha > 0) canvas.drawCircle(paintX, paintY, radius, paint)
        }
    }

    override fun onEnterAnimation(fraction: Float) {
        super.onEnterAnimation(fraction)
        // Linear step from touch point to centre, e.g. touchX 10, centerX 50, fraction 0.5 gives
        // 30.
        paintX = touchX + (centerX - touchX) * fraction
        paintY = touchY + (centerY - touchY) * fraction
    }

    override fun onExitAnimation(fraction: Float) {
        super.onExitAnimation(fraction)
        radius = maxRadius
        // Fades the circle linearly, e.g. fraction 0.5 gives 255 - 127 = 128.
        circleAlpha = 0xFF - (0xFF * fraction).toInt()
    }

    override fun onTouchActionDown(touchX: Float, touchY: Float) {
        // The touch point becomes both the slide's origin and the current draw position.
        this.paintX = touchX.also { this.touchX = it }
        this.paintY = touchY.also { this.touchY = it }
        circleAlpha = 0xFF
    }
}
