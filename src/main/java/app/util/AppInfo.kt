package app.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/**
 * What the app knows of itself: its name and version from the package info, and the install
 * channel from the manifest's UMENG_CHANNEL meta-data.
 */
object AppInfo {

    private const val CHANNEL_KEY = "UMENG_CHANNEL"

    fun getChannel(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.get(CHANNEL_KEY)?.toString().orEmpty()
    }

    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()

    @Suppress("DEPRECATION")
    fun getVersionCode(context: Context): Int {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode.toInt() else info.versionCode
    }

    fun appName(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()
}
