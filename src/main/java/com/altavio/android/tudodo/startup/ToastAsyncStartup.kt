/*
 * Startup task that initializes toasts through ToastInit with the given context on a worker
 * thread, without blocking the main thread, and returns its class name.
 */
package com.altavio.android.tudodo.startup

import android.content.Context
import app.bootstrap.ToastInit
import com.rousetime.android_startup.AndroidStartup

/**
 * Toast 初始化任务
 */

internal class ToastAsyncStartup : AndroidStartup<String>() {
    override fun create(context: Context): String? {
        ToastInit.initToast(context)
        return ToastAsyncStartup::class.java.simpleName
    }

    override fun callCreateOnMainThread(): Boolean = false

    override fun waitOnMainThread(): Boolean = false
}
