/*
 * Startup task that pre-initializes analytics through AnalyticsInit with the application context
 * on a worker thread, and is ordered after the MMKV task.
 */
package com.altavio.android.tudodo.startup

import android.content.Context
import app.bootstrap.AnalyticsInit
import com.rousetime.android_startup.AndroidStartup

/**
 * 注册 Umeng 的初始化任务
 */

internal class UmengAsyncStartup : AndroidStartup<String>() {
    override fun create(context: Context): String? {
        AnalyticsInit
            .preInit(context.applicationContext)
        return UmengAsyncStartup::class.java.simpleName
    }

    override fun callCreateOnMainThread(): Boolean = false

    override fun waitOnMainThread(): Boolean = false

    /**
     * The startup framework runs this task only after the task with this fully qualified class
     * name has finished.
     */
    override fun dependenciesByName(): List<String> =
        listOf(MMKVAsyncStartup::class.java.name)
}
