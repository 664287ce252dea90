// Stand-in for the hjq ToastUtils library's BlackToastStyle (com.hjq.toast.style), which the
// registry doesn't serve: the look of a toast, as ToastUtils (stand-in) draws it.
package com.hjq.toast.style

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue

open class BlackToastStyle {

    private fun dp(context: Context, value: Float) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics)

    open fun getBackgroundDrawable(context: Context): Drawable = GradientDrawable().apply {
        setColor(0xB3000000.toInt())
        cornerRadius = dp(context, 8f)
    }

    open fun getHorizontalPadding(context: Context): Int = dp(context, 24f).toInt()

    open fun getVerticalPadding(context: Context): Int = dp(context, 16f).toInt()

    open fun getTextColor(context: Context): Int = Color.WHITE

    open fun getTextSize(context: Context): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, context.resources.displayMetrics)

    open fun getMaxLines(context: Context?): Int = 5

    open fun getTranslationZ(context: Context): Float = dp(context, 3f)
}
