/*
 * Works out whether the screen has a notch and how far it reaches into each edge, in pixels. On
 * Android P and above, the answer comes from the root window insets of a view. Below P, it comes
 * from vendor-specific checks chosen by RomType, using reflection, system features, system
 * properties or resource dimens. The hasNotch methods fill a shared cachedHasNotch, which the
 * getNotchTop, Left, Right and Bottom methods consult first, returning 0 when there is no notch.
 * Below P, edge sizes come from getNotchRect, which caches one Rect per display rotation until
 * clearCache or a change in the Huawei flag drops it.
 */
package app.util

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.view.Surface
import android.view.View
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

object NotchHelper {

    private const val FT_SUPPORT_CODE: Int = 32
    private const val MIUI_NOTCH_PROP: String = "ro.miui.notch"
    /**
     * Shared by the Activity and View checks; once set it is never reset, because clearCache
     * leaves it alone.
     */
    private var cachedHasNotch: Boolean? = null
    /**
     * Per-rotation rects used below Android P; each holds a size on one side only and is built
     * lazily by getNotchRect.
     */
    private var cachedTopRect: Rect? = null
    private var cachedLeftRect: Rect? = null
    private var cachedBottomRect: Rect? = null
    private var cachedRightRect: Rect? = null
    /**
     * Huawei size array, kept after the first lookup even when that lookup failed.
     */
    private var cachedNotchSize: IntArray? = null
    /**
     * Huawei notch flag from the previous getNotchRect call; the left and right rect builders read
     * it, so a change clears those two rects.
     */
    private var cachedHwFlag: Boolean? = null

    /**
     * Vendor checks are tried in this RomType order and only the first matching ROM is asked; any
     * other ROM counts as having no notch.
     */
    fun hasNotch(context: Context): Boolean {
        return when {
            RomType.isHuawei() -> hasHuaweiNotch(context)
            RomType.isFt() -> hasFtNotch(context)
            RomType.isOppo() -> hasOppoNotch(context)
            RomType.isMiui() -> hasMiuiNotch()
            else -> false
        }
    }

    fun hasNotchForActivity(activity: Activity): Boolean {
        // On P and above the cache is filled only when the decor view already has root insets; if
        // they are not ready yet this returns false without caching, so a later call tries again.
        if (cachedHasNotch == null) {
            if (isPieOrAbove()) {
                // No window means no answer, and nothing is cached.
                val window = activity.window ?: return false
                if (!hasDisplayCutout(window.decorView)) {
                    return false
                }
            } else {
                cachedHasNotch = hasNotch(activity)
            }
        }
        // Reaching here, the cache has been set either by hasDisplayCutout or by the vendor check.
        return cachedHasNotch!!
    }

    fun hasNotchForView(view: View): Boolean {
        // Same flow as hasNotchForActivity, sharing its cache, but reads the insets of the given
        // view.
        if (cachedHasNotch == null) {
            if (isPieOrAbove()) {
                if (!hasDisplayCutout(view)) {
                    return false
                }
            } else {
                cachedHasNotch = hasNotch(view.context)
            }
        }
        return cachedHasNotch!!
    }

    fun hasHuaweiNotch(context: Context): Boolean {
        return try {
            val clazz = context.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            // hasNotchInScreen is invoked with the class object as receiver; any reflection
            // failure gives false.
            clazz.getMethod("hasNotchInScreen").invoke(clazz) as Boolean
        } catch (e: Exception) {
            false
        }
    }

    fun hasOppoNotch(context: Context): Boolean {
        return try {
            context.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")
        } catch (e: Exception) {
            false
        }
    }

    @SuppressLint("PrivateApi")
    fun hasFtNotch(context: Context): Boolean {
        return try {
            val clazz = context.classLoader.loadClass("android.util.FtFeature")
            val methods = clazz.declaredMethods
            var result: Boolean? = null
            var index = 0
            // Stops at the first declared method named isFeatureSupport, ignoring case; if none is
            // found, result stays null and the method reports no notch.
            while (index < methods.size && result == null) {
                val method = methods[index]
                if (method.name.equals("isFeatureSupport", true)) {
                    result = method.invoke(clazz, FT_SUPPORT_CODE) as Boolean
                }
                index++
            }
            result == true
        } catch (e: Exception) {
            false
        }
    }

    @SuppressLint("PrivateApi")
    private fun hasMiuiNotch(): Boolean {
        return try {
            val systemPropsClazz = Class.forName("android.os.SystemProperties")
            // Calls the hidden SystemProperties.getInt(key, default); with default 0, only a
            // property value of exactly 1 counts as a notch.
            val method = systemPropsClazz.getDeclaredMethod("getInt", String::class.java, Integer.TYPE)
            method.isAccessible = true
            method.invoke(null, MIUI_NOTCH_PROP, 0) == 1
        } catch (e: Exception) {
            false
        }
    }

    private fun isPieOrAbove(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
    }

    fun hasNotchByOem(view: View): Boolean {
        // Only MIUI and Ft ROMs are checked; on other ROMs this is false even if the display has a
        // cutout.
        return (RomType.isMiui() || RomType.isFt()) && hasNotchForView(view)
    }

    @TargetApi(Build.VERSION_CODES.P)
    private fun hasDisplayCutout(view: View): Boolean {
        // The return value says whether insets were available, not whether a cutout exists; the
        // cutout answer goes into cachedHasNotch.
        view.rootWindowInsets?.let { windowInsets ->
            cachedHasNotch = windowInsets.displayCutout != null
            return true
        }
        return false
    }

    /**
     * Drops only the four rotation rects, so the next getNotchRect rebuilds them; the notch flag,
     * Huawei size and Huawei flag caches stay.
     */
    fun clearCache() {
        cachedTopRect = null
        cachedLeftRect = null
        cachedBottomRect = null
        cachedRightRect = null
    }

    private fun clearLeftRightCache() {
        cachedLeftRect = null
        cachedRightRect = null
    }

    private fun clearTopBottomCache() {
        cachedTopRect = null
        cachedBottomRect = null
    }

    fun getNotchRect(context: Context): Rect? {
        if (RomType.isHuawei()) {
            // On the first call cachedHwFlag is null, so nothing is cleared; later, a flip of the
            // flag drops the left and right rects that were built from the old value.
            val enable = DisplayUtils.isNotchFlagEnabled(context)
            cachedHwFlag?.also {
                if (it != enable) {
                    clearLeftRightCache()
                }
            }
            cachedHwFlag = enable
        }
        // Rotation picks the edge: 90 uses the left rect, 180 the bottom, 270 the right, and 0 or
        // any other value the top. For example, a Huawei device turned to 90 with the flag on gets
        // a left inset equal to the second entry of getHuaweiNotchSize.
        return when (getDisplayRotation(context)) {
            Surface.ROTATION_90 -> {
                if (cachedLeftRect == null) {
                    cachedLeftRect = buildLeftNotchRect(context)
                }
                cachedLeftRect
            }
            Surface.ROTATION_180 -> {
                if (cachedBottomRect == null) {
                    cachedBottomRect = buildBottomNotchRect(context)
                }
                cachedBottomRect
            }
            Surface.ROTATION_270 -> {
                if (cachedRightRect == null) {
                    cachedRightRect = buildRightNotchRect(context)
                }
                cachedRightRect
            }
            else -> {
                if (cachedTopRect == null) {
                    cachedTopRect = buildTopNotchRect(context)
                }
                cachedTopRect
            }
        }
    }

    fun getNotchHeightFromSystem(context: Context): Int {
        // A fixed dp value converted to pixels; nothing is read from the system.
        return DisplayUtils.dpToPx(context, 27)
    }

    fun getNotchHeightFromResources(context: Context): Int {
        val resId = context.resources.getIdentifier("notch_height", "dimen", "android")
        // getIdentifier returns 0 when the dimen is absent, in which case the status bar height is
        // used instead.
        return if (resId > 0) {
            context.resources.getDimensionPixelSize(resId)
        } else {
            DisplayUtils.getStatusBarHeight(context)
        }
    }

    fun getHuaweiNotchSize(context: Context): IntArray {
        if (cachedNotchSize == null) {
            // Seeded with zeros before the lookup, so a failed reflection call leaves [0, 0]
            // cached and is not retried.
            cachedNotchSize = intArrayOf(0, 0)
            try {
                val clazz = context.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
                val method = clazz.getMethod("getNotchSize")
                cachedNotchSize = method.invoke(clazz) as IntArray
            } catch (e: Exception) {
            }
        }
        return cachedNotchSize!!
    }

    fun getNotchWidthFromSystem(context: Context): Int {
        return DisplayUtils.dpToPx(context, 100)
    }

    fun getNotchWidthFromResources(context: Context): Int {
        val resId = context.resources.getIdentifier("notch_width", "dimen", "android")
        // Gives -1 when the platform defines no notch_width dimen.
        return if (resId > 0) {
            context.resources.getDimensionPixelSize(resId)
        } else {
            -1
        }
    }

    @TargetApi(Build.VERSION_CODES.P)
    private fun getDisplayCutoutInsets(view: View?, rect: Rect) {
        // With a null view or no root insets, the rect is left as the caller passed it.
        if (view == null) return
        val rootWindowInsets = ViewCompat.getRootWindowInsets(view) ?: return
        // Reads the combined insets of the system bars and the display cutout, so the values can
        // cover more than the cutout alone.
        rootWindowInsets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()).run {
            rect.set(left, top, right, bottom)
        }
    }

    /**
     * Only top is set here; every other field stays 0 from Rect(), and a ROM matching none of the
     * branches yields an all-zero rect.
     */
    private fun buildTopNotchRect(context: Context) = Rect().also {
        if (RomType.isFt()) {
            val height = getNotchHeightFromSystem(context)
            it.top = height
            it.bottom = 0
        } else if (RomType.isOppo()) {
            it.top = WindowFlagsHelper.getNotchHeight(context)
            it.bottom = 0
        } else if (RomType.isHuawei()) {
            it.top = getHuaweiNotchSize(context)[1]
            it.bottom = 0
        } else if (RomType.isMiui()) {
            it.top = getNotchHeightFromResources(context)
            it.bottom = 0
        }
    }

    private fun buildBottomNotchRect(context: Context) = Rect().also {
        if (RomType.isFt()) {
            it.top = 0
            it.bottom = getNotchHeightFromSystem(context)
        } else if (RomType.isOppo()) {
            it.top = 0
            it.bottom = WindowFlagsHelper.getNotchHeight(context)
        } else if (RomType.isHuawei()) {
            val notchSize = getHuaweiNotchSize(context)
            it.top = 0
            it.bottom = notchSize[1]
        } else if (RomType.isMiui()) {
            it.top = 0
            it.bottom = getNotchHeightFromResources(context)
        }
    }

    private fun buildRightNotchRect(context: Context) = Rect().also {
        if (RomType.isFt()) {
            it.left = 0
            // The Ft branch reuses the notch height value as the size of the side inset.
            val width = getNotchHeightFromSystem(context)
            it.right = width
        } else if (RomType.isOppo()) {
            it.left = 0
            it.right = WindowFlagsHelper.getNotchHeight(context)
        } else if (RomType.isHuawei()) {
            it.left = 0
            // cachedHwFlag is set by getNotchRect just before this builder runs; if it were null,
            // right would remain 0.
            if (cachedHwFlag == true) {
                it.right = getHuaweiNotchSize(context)[1]
            } else if (cachedHwFlag == false) {
                it.right = 0
            }
        } else if (RomType.isMiui()) {
            it.left = 0
            val width = getNotchHeightFromResources(context)
            it.right = width
        }
    }

    private fun buildLeftNotchRect(context: Context) = Rect().also {
        if (RomType.isFt()) {
            it.right = 0
            it.left = getNotchHeightFromSystem(context)
        } else if (RomType.isOppo()) {
            it.right = 0
            it.left = WindowFlagsHelper.getNotchHeight(context)
        } else if (RomType.isHuawei()) {
            it.right = 0
            if (cachedHwFlag == true) {
                it.left = getHuaweiNotchSize(context)[1]
            } else if (cachedHwFlag == false) {
                it.left = 0
            }
        } else if (RomType.isMiui()) {
            it.right = 0
            val width = getNotchHeightFromResources(context)
            it.left = width
        }
    }

    fun getNotchBottom(activity: Activity): Int? {
        // Gives 0 when no notch is reported; otherwise the bottom edge of the rect for the current
        // API level.
        return if (!hasNotchForActivity(activity)) {
            0
        } else {
            getNotchRectForActivity(activity)?.bottom
        }
    }

    fun getNotchBottom(view: View): Int? {
        return if (!hasNotchForView(view)) {
            0
        } else {
            getNotchRectForView(view)?.bottom
        }
    }

    fun getNotchLeft(activity: Activity): Int? {
        return if (!hasNotchForActivity(activity)) {
            0
        } else {
            getNotchRectForActivity(activity)?.left
        }
    }

    fun getNotchLeft(view: View): Int? {
        return if (!hasNotchForView(view)) {
            0
        } else {
            getNotchRectForView(view)?.left
        }
    }

    private fun getNotchRectForActivity(activity: Activity): Rect? {
        // On P and above, a new rect is read from the insets on every call and is not cached;
        // below P, the rotation-cached rect is used.
        if (isPieOrAbove()) {
            val rect = Rect()
            getDisplayCutoutInsets(activity.window.decorView, rect)
            return rect
        }
        return getNotchRect(activity)
    }

    private fun getNotchRectForView(view: View): Rect? {
        if (isPieOrAbove()) {
            val rect = Rect()
            getDisplayCutoutInsets(view, rect)
            return rect
        }
        return getNotchRect(view.context)
    }

    fun getNotchRight(activity: Activity): Int? {
        return if (!hasNotchForActivity(activity)) {
            0
        } else {
            getNotchRectForActivity(activity)?.right
        }
    }

    fun getNotchRight(view: View): Int? {
        return if (!hasNotchForView(view)) {
            0
        } else {
            getNotchRectForView(view)?.right
        }
    }

    fun getNotchTop(activity: Activity): Int? {
        return if (!hasNotchForActivity(activity)) {
            0
        } else {
            getNotchRectForActivity(activity)?.top
        }
    }

    fun getNotchTop(view: View): Int? {
        return if (!hasNotchForView(view)) {
            0
        } else {
            getNotchRectForView(view)?.top
        }
    }

    private fun getDisplayRotation(context: Context): Int {
        // Uses the window manager of the application context; a null default display counts as
        // ROTATION_0, so the top rect is used.
        val windowManager = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return windowManager.defaultDisplay?.rotation ?: Surface.ROTATION_0
    }
}
