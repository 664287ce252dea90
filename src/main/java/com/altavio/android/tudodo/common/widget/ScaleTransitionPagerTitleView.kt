package com.altavio.android.tudodo.common.widget

import android.content.Context
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.ColorUtils
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * A tab title for MagicIndicator: the selected one in selectedColor at full size, the others in
 * normalColor at minScale, blended in between while the pager scrolls.
 */
class ScaleTransitionPagerTitleView(context: Context) : AppCompatTextView(context), IPagerTitleView {

    var normalColor: Int = currentTextColor
    var selectedColor: Int = currentTextColor
    var minScale: Float = 1f

    init {
        gravity = Gravity.CENTER
        maxLines = 1
    }

    override fun onSelectionChanged(fraction: Float) {
        setTextColor(ColorUtils.blendARGB(normalColor, selectedColor, fraction))
        val scale = minScale + (1f - minScale) * fraction
        scaleX = scale
        scaleY = scale
    }
}
