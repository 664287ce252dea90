// Stand-in for Tencent Bugly (com.tencent.bugly.crashreport.CrashReport), which needs a native
// library and uploads to Bugly's servers: crash reporting has no host here, so the calls are
// accepted and nothing is sent (CrashHandler still writes crash files locally).
package com.tencent.bugly.crashreport

import android.content.Context

object CrashReport {

    /**
     * Its setters discard their values, which Bugly's real strategy applies to its reporting.
     */
    class UserStrategy(context: Context) {
        fun setAppChannel(channel: String) {}
        fun setAppVersion(version: String) {}
        fun setAppPackageName(packageName: String) {}
        fun setUploadProcess(upload: Boolean) {}
    }

    @JvmStatic
    fun setIsDevelopmentDevice(context: Context, isDevelopmentDevice: Boolean) {}

    @JvmStatic
    fun initCrashReport(context: Context, appId: String, isDebug: Boolean, strategy: UserStrategy) {}
}
