/*
 * Startup task that initializes the MMKV key-value store via KeyValueStore on a worker thread
 * while the main thread waits for it; the Umeng task declares it as a dependency.
 */
package com.altavio.android.tudodo.startup

import android.content.Context
import app.bootstrap.KeyValueStore
import com.rousetime.android_startup.AndroidStartup

/**
 * MMKV 初始化任务
 */

internal class MMKVAsyncStartup : AndroidStartup<String>() {
    override fun create(context: Context): String? {
        KeyValueStore.initMmkv(context)
        return MMKVAsyncStartup::class.java.simpleName
    }

    override fun callCreateOnMainThread(): Boolean = false

    override fun waitOnMainThread(): Boolean = true // 后面可能有依赖于这个的初始化任务
}
