// Stand-in for the hjq ToastUtils library (com.hjq.toast.ToastUtils), which the registry doesn't
// serve: init(application, style) and show(text | string resource) as an android.widget.Toast
// drawn in the style, shown on the main thread from any thread.
package com.hjq.toast

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import com.hjq.toast.style.BlackToastStyle

object ToastUtils {

    /**
     * Null until init. While it is null, both show methods drop the text silently in this stub,
     * whereas the hjq library throws IllegalStateException when it has not been initialized.
     */
    private var application: Application? = null
    private var style: BlackToastStyle = BlackToastStyle()

    @JvmStatic
    fun init(application: Application, style: BlackToastStyle) {
        this.application = application
        this.style = style
    }

    @JvmStatic
    fun show(@StringRes id: Int) {
        val app = application ?: return
        show(app.getString(id))
    }

    @JvmStatic
    fun show(text: CharSequence?) {
        val app = application ?: return
        if (text.isNullOrEmpty()) return
        val looper = Looper.getMainLooper()
        if (Looper.myLooper() != looper) {
            Handler(looper).post { show(text) }
            return
        }
        val view = TextView(app).apply {
            this.text = text
            background = style.getBackgroundDrawable(app)
            setTextColor(style.getTextColor(app))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTextSize(app))
            maxLines = style.getMaxLines(app)
            translationZ = style.getTranslationZ(app)
            setPadding(style.getHorizontalPadding(app), style.getVerticalPadding(app),
                style.getHorizontalPadding(app), style.getVerticalPadding(app))
        }
        @Suppress("DEPRECATION")
        Toast.makeText(app, text, Toast.LENGTH_SHORT).apply { this.view = view }.show()
    }
}
