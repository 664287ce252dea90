/*
 * A ClickableSpan that throttles taps through SingleClickGuard and lets the caller restyle the
 * text paint; with no updateDrawStateAction, updateDrawState leaves the paint as it is, so no
 * default link colour or underline is applied.
 */
package ui.extensions

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.util.SingleClickGuard

/**
 * 可点击Span
 */
class ClickableTextSpan(
    private val intervalMillis: Long = SingleClickGuard.interval,
    private val clickListener: (View) -> Unit,
    private val updateDrawStateAction: ((TextPaint) -> Unit)? = null
) : ClickableSpan() {

    private var clickView: View? = null

    override fun onClick(widget: View) {
        if (clickView == null) {
            // The guard is given a View created on the first click and kept by this span, not the
            // widget, so it sees the same object on each tap of this span.
            clickView = View(widget.context)
        }
        val view = clickView ?: return
        if (SingleClickGuard.shouldTriggerSimpleClick(view, intervalMillis)) {
            clickListener(view)
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        updateDrawStateAction?.invoke(ds)
    }
}
