/*
 * Reports whether any of three package names appears, ignoring case, among the installed packages
 * returned by PackageManager. A null manager, a null list or any exception thrown while querying
 * gives false. Entries with a null package name never match.
 */
package app.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

object QqInstallChecker {
    const val qqPackage = "com.tencent.mobileqq"
    const val qqLitePackage = "com.tencent.qqlite"
    const val timPackage = "com.tencent.tim"


    @SuppressLint("QueryPermissionsNeeded")
    fun isQqInstalled(

        context: Context,

    ): Boolean {
        return try {

            val packageManager: PackageManager? = context.applicationContext.packageManager

            // Flag 0 requests plain PackageInfo entries with no extra fields, which is enough
            // because only packageName is read.
            val packageInfoList: List<PackageInfo?>? = packageManager?.getInstalledPackages(0)
            if (packageInfoList == null) {
                false
            }
            else{
                packageInfoList.any {
                    it?.packageName?.let { name ->
                        qqPackage.equals(name, ignoreCase = true)
                                || qqLitePackage.equals(name, ignoreCase = true)
                                || timPackage.equals(name, ignoreCase = true)
                    } == true

                }
            }
        } catch (_: Exception) {

            false
        }
    }
}
