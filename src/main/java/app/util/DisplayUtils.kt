package app.util

import android.content.Context
import kotlin.math.roundToInt

/**
 * Screen measures: dp to px conversion and the status bar height.
 */
object DisplayUtils {

    fun dpToPx(context: Context?, dp: Int): Int {
        val density = context?.resources?.displayMetrics?.density ?: return dp
        return (dp * density).roundToInt()
    }

    fun dp2px(context: Context, dp: Int): Int = dpToPx(context, dp)

    /**
     * The framework's status_bar_height, or 0 where the system declares none.
     */
    fun getStatusBarHeight(context: Context): Int {
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }
}
