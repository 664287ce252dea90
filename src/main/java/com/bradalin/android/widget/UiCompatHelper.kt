/*
 * Small drawing and resource helpers: scaling a paint's alpha, converting dp to pixels with the
 * display metrics, and looking up a color state list without a theme.
 */
package com.bradalin.android.widget

import android.content.res.ColorStateList
import android.content.res.Resources
import android.util.TypedValue
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat

/**
 * Description：绘制与资源的辅助方法
 */
object UiCompatHelper {
    /**
     * Scales a paint alpha (0..255) by an effect alpha (0..256): 255 and 128 give 127, 255 and 256
     * give 255.
     */
    fun modulateAlpha(paintAlpha: Int, alpha: Int): Int {
        // The ushr 7 term adds 1 once alpha reaches 128, so 255 becomes a full scale of 256; the
        // cap keeps 256 itself at 256.
        val scale = minOf(alpha + (alpha ushr 7), 256)
        // Multiplication binds tighter than the infix ushr, so the product is shifted; at scale
        // 256 a paint alpha of 200 stays 200.
        return paintAlpha * scale ushr 8
    }

    fun dpToPx(resources: Resources, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)

    fun getColorStateList(resources: Resources, @ColorRes id: Int): ColorStateList? =
        ResourcesCompat.getColorStateList(resources, id, null)
}
