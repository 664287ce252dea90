package app.util

import android.content.Context
import android.provider.Settings
import kotlin.math.roundToInt

/**
 * Screen measures: dp/sp/px conversions, screen size and the status bar height.
 */
object DisplayUtils {

    fun dpToPx(context: Context?, dp: Int): Int {
        val density = context?.resources?.displayMetrics?.density ?: return dp
        return (dp * density).roundToInt()
    }

    fun dp2px(context: Context, dp: Int): Int = dpToPx(context, dp)

    fun pxToDp(context: Context, px: Int): Int = (px / getDensity(context)).roundToInt()

    fun spToPx(context: Context, sp: Int): Int = (sp * getFontDensity(context)).roundToInt()

    fun pxToSp(context: Context, px: Int): Int = (px / getFontDensity(context)).roundToInt()

    fun getDensity(context: Context): Float = context.resources.displayMetrics.density

    @Suppress("DEPRECATION")
    fun getFontDensity(context: Context): Float = context.resources.displayMetrics.scaledDensity

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /**
     * Huawei's "display_notch_status" setting: 0 (the default) shows the notch area, 1 hides it.
     */
    fun isNotchFlagEnabled(context: Context): Boolean =
        Settings.Secure.getInt(context.contentResolver, "display_notch_status", 0) == 0

    /**
     * The framework's status_bar_height, or 0 where the system declares none.
     */
    fun getStatusBarHeight(context: Context): Int {
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }
}
