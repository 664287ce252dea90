/*
 * Startup task that sets up crash reporting through CrashReportInit with the application context,
 * on a worker thread without blocking the main thread; its result is its simple class name.
 */
package com.altavio.android.tudodo.startup

import android.content.Context
import app.bootstrap.CrashReportInit
import com.rousetime.android_startup.AndroidStartup

/**
 * 注册 Bugly 的初始化任务
 */

internal class BuglyAsyncStartup : AndroidStartup<String>() {
    override fun create(context: Context): String? {
        CrashReportInit.initCrashReport(context.applicationContext)
        return BuglyAsyncStartup::class.java.simpleName
    }

    override fun callCreateOnMainThread(): Boolean = false

    override fun waitOnMainThread(): Boolean = false
}
