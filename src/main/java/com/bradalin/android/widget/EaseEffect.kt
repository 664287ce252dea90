/*
 * Fills the whole canvas with a tint whose alpha rises during the enter animation and falls during
 * the exit animation. The peak value is set by maxAlpha.
 */
package com.bradalin.android.widget

import android.graphics.Canvas
import android.graphics.Paint
import androidx.annotation.IntRange

open class EaseEffect : Effect() {
    /**
     * 获取效果透明度（0~maxAlpha）
     *
     * @return 效果透明度
     */
    var alpha: Int = 0

    /**
     * 最大透明度（0~256）
     * 注意这里的[alpha]透明度是用作[Canvas.drawColor]函数的参数
     */
    @IntRange(from = 0, to = 256)
    var maxAlpha: Int = 256
        set(maxAlpha) {
            var maxAlpha = maxAlpha
            // Out-of-range values are clamped to 0..256 rather than rejected.
            if (maxAlpha < 0) maxAlpha = 0 else if (maxAlpha > 256) maxAlpha = 256
            field = maxAlpha
        }

    override fun onDraw(canvas: Canvas, paint: Paint) {
        // A fully transparent tint skips the drawColor call entirely.
        if (alpha > 0) {
            setPaintAlpha(paint, alpha)
            canvas.drawColor(paint.color)
        }
    }

    override fun onEnterAnimation(fraction: Float) {
        // For example, fraction 0.5 with maxAlpha 256 gives alpha 128.
        alpha = (fraction * maxAlpha).toInt()
    }

    override fun onExitAnimation(fraction: Float) {
        // Mirrors the enter animation, e.g. fraction 0.25 gives 256 - 64 = 192.
        alpha = maxAlpha - (fraction * maxAlpha).toInt()
    }
}
