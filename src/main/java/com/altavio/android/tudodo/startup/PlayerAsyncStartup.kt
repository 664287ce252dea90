/*
 * Startup task that initializes the playerbase video library on a worker thread, switching off its
 * default network event producer first; with no application context it skips both steps and still
 * returns its class name.
 */
package com.altavio.android.tudodo.startup

import android.content.Context
import com.rousetime.android_startup.AndroidStartup
import com.kk.taurus.playerbase.config.PlayerConfig
import com.kk.taurus.playerbase.config.PlayerLibrary

/**
 * 播放器初始化任务
 */

internal class PlayerAsyncStartup : AndroidStartup<String>() {
    override fun create(context: Context): String? {
        val app = context.applicationContext
        if (app != null) {
            // This setting is applied before PlayerLibrary.init runs.
            PlayerConfig.setUseDefaultNetworkEventProducer(false)
            PlayerLibrary.init(app)
        }
        return PlayerAsyncStartup::class.java.simpleName
    }

    override fun callCreateOnMainThread(): Boolean = false

    override fun waitOnMainThread(): Boolean = false
}
