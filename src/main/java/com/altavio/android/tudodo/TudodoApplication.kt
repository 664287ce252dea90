/*
 * Starts the app's SDKs and services through the android-startup StartupManager when the
 * process-wide Application is created. onCreate lets BaseApplication finish its own setup first
 * and then calls initStartups. initStartups registers eight startup tasks under one config that
 * turns off logging and statistics, starts them, and awaits them on the calling thread.
 */
package com.altavio.android.tudodo

import com.altavio.android.tudodo.common.app.BaseApplication
import com.altavio.android.tudodo.startup.BmobAsyncStartup
import com.altavio.android.tudodo.startup.BuglyAsyncStartup
import com.altavio.android.tudodo.startup.CoilAsyncStartup
import com.altavio.android.tudodo.startup.CrashLogAsyncStartup
import com.altavio.android.tudodo.startup.MMKVAsyncStartup
import com.altavio.android.tudodo.startup.PlayerAsyncStartup
import com.altavio.android.tudodo.startup.ToastAsyncStartup
import com.altavio.android.tudodo.startup.UmengAsyncStartup
import com.rousetime.android_startup.StartupManager
import com.rousetime.android_startup.model.LoggerLevel
import com.rousetime.android_startup.model.StartupConfig
import java.util.concurrent.TimeUnit

class TudodoApplication : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        // This runs after super.onCreate, so BaseApplication's component host, lifecycle observer
        // and activity stack are already in place when the startups begin.
        initStartups()
    }

    fun initStartups() {
        // Sets the await timeout to 1000 ms, which bounds how long await() at the end can hold
        // onCreate.
        val initializeConfiguration = StartupConfig.Builder()
            .setLoggerLevel(LoggerLevel.NONE)
            .setAwaitTimeout(TimeUnit.SECONDS.toMillis(1))
            .setOpenStatistics(false)
            .build()
        StartupManager.Builder()
            .setConfig(initializeConfiguration)
            .addStartup(CrashLogAsyncStartup())
            .addStartup(MMKVAsyncStartup())
            .addStartup(CoilAsyncStartup())
            .addStartup(BmobAsyncStartup())
            .addStartup(ToastAsyncStartup())
            .addStartup(PlayerAsyncStartup())
            .addStartup(UmengAsyncStartup())
            .addStartup(BuglyAsyncStartup())
            .build(this)
            .start()
            .await()
    }
}
