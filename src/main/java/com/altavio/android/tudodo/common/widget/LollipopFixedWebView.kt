package com.altavio.android.tudodo.common.widget

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebView

/**
 * A WebView that can be inflated on Android 5.0-5.1 (API 21-22), where the WebView of some
 * versions crashes when it is created with an AppCompat context; there it gets a context with a
 * plain configuration instead.
 */
class LollipopFixedWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.webViewStyle
) : WebView(fixedContext(context), attrs, defStyleAttr) {

    /**
     * Stops loading and destroys the view; exceptions during teardown are swallowed.
     */
    fun release() {
        try {
            stopLoading()
            clearCache(true)
            destroy()
        } catch (ignore: Exception) {
        }
    }

    private companion object {
        fun fixedContext(context: Context): Context =
            if (Build.VERSION.SDK_INT in Build.VERSION_CODES.LOLLIPOP..Build.VERSION_CODES.LOLLIPOP_MR1) context.createConfigurationContext(Configuration()) else context
    }
}
