/*
 * Appends text through builderAction and covers exactly what it appended with a throttled
 * ClickableTextSpan, returning the builder so calls can be chained.
 */
package ui.extensions

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.view.View
import app.util.SingleClickGuard

/* 添加可点击Span扩展 */
inline fun SpannableStringBuilder.appendClickable(
    noinline listener: (View) -> Unit,
    interval: Long = SingleClickGuard.interval,
    noinline updateDrawStateAction: ((TextPaint) -> Unit)? = null,
    builderAction: SpannableStringBuilder.() -> Unit
): SpannableStringBuilder {
    val clickableSpan = ClickableTextSpan(interval, listener, updateDrawStateAction)
    // Given 5 existing characters and 4 appended, the span covers 5 to 9; INCLUSIVE_EXCLUSIVE lets
    // text inserted at its start join it.
    val start = length
    builderAction()
    setSpan(clickableSpan, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    return this
}
