package com.altavio.android.tudodo.common.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.util.DisplayUtils

/**
 * The bar at the top of a screen that draws under the status bar: its top padding is the status
 * bar's height, so an empty bar is exactly as tall as the status bar, and any children (a back
 * button, a title) sit just below it.
 */
class TopBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        setPadding(paddingLeft, paddingTop + DisplayUtils.getStatusBarHeight(context), paddingRight, paddingBottom)
    }
}
