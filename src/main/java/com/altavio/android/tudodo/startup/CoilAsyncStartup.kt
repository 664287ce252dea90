/*
 * Startup task that configures the image loader via ImageLoaderConfig on a worker thread; unlike
 * the Bugly and Umeng tasks, it passes the given context rather than the application context.
 */
package com.altavio.android.tudodo.startup

import android.content.Context
import app.bootstrap.ImageLoaderConfig
import com.rousetime.android_startup.AndroidStartup

/**
 * Coil 初始化任务
 */

internal class CoilAsyncStartup : AndroidStartup<String>() {
    override fun create(context: Context): String? {
        ImageLoaderConfig.initImageLoader(context)
        return CoilAsyncStartup::class.java.simpleName
    }

    override fun callCreateOnMainThread(): Boolean = false

    override fun waitOnMainThread(): Boolean = false
}
