package app.util

import android.os.Build

/**
 * Which maker's system the device runs, told by its manufacturer or brand.
 */
object RomType {

    fun isHuawei(): Boolean = isMaker("huawei") || isMaker("honor")

    /** vivo, whose notch API is android.util.FtFeature. */
    fun isFt(): Boolean = isMaker("vivo")

    fun isOppo(): Boolean = isMaker("oppo")

    fun isMiui(): Boolean = isMaker("xiaomi")

    private fun isMaker(name: String): Boolean =
        Build.MANUFACTURER.equals(name, true) || Build.BRAND.equals(name, true)
}
