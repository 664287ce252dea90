/*
 * Context extensions forward to DisplayUtils for status bar height, screen size, densities and
 * sp/dp/px conversions, and to ContextCompat for colour and drawable resources, so callers write
 * context.dpToPx(8) instead of passing the context in.
 */
package ui.extensions

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import app.util.DisplayUtils

/**
 * These properties have getters only and no backing field, so each read calls DisplayUtils again
 * rather than caching a value.
 */
inline val <T : Context> T.statusBarHeight: Int
    get() = DisplayUtils.getStatusBarHeight(this)

inline val <T : Context> T.screenWidth: Int
    get() = DisplayUtils.getScreenWidth(this)

inline val <T : Context> T.screenHeight: Int
    get() = DisplayUtils.getScreenHeight(this)

inline val <T : Context> T.fontDensity: Float
    get() = DisplayUtils.getFontDensity(this)

inline val <T : Context> T.density: Float
    get() = DisplayUtils.getDensity(this)

fun <T : Context> T.spToPx(sp: Int): Int = DisplayUtils.spToPx(this, sp)

fun <T : Context> T.pxToSp(px: Int): Int = DisplayUtils.pxToSp(this, px)

fun <T : Context> T.dpToPx(dp: Int): Int = DisplayUtils.dpToPx(this, dp)

fun <T : Context> T.pxToDp(px: Int): Int = DisplayUtils.pxToDp(this, px)

/**
 * ContextCompat lets callers use one call on all API levels instead of branching on the platform
 * version themselves.
 */
fun <T : Context> T.getColorCompat(@ColorRes id: Int): Int {
    return ContextCompat.getColor(this, id)
}

fun <T : Context> T.getDrawableCompat(@DrawableRes id: Int): Drawable? {
    return ContextCompat.getDrawable(this, id)
}
