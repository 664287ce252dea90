package com.altavio.android.tudodo.startup

import android.content.Context
import app.bootstrap.CrashHandler
import com.rousetime.android_startup.AndroidStartup
import g3.f_2

/**
 * 错误日志收集器的启动类
 */

internal class CrashLogAsyncStartup : AndroidStartup<String>() {

    override fun create(context: Context): String? {
        // 设置 Rx 全局异常捕获
        b4.a_2.k0 { handleUncaughtError(it) }
        // 使全局捕获异常处理器生效
        CrashHandler.instance.installCrashLogger(context)
        return CrashLogAsyncStartup::class.java.simpleName
    }

    companion object {
        /**
         * Errors of type f_2 are ignored. Any other error goes to the current thread's uncaught
         * handler, looked up when the error occurs rather than at startup, and is dropped if none
         * is set.
         */
        private fun handleUncaughtError(e: Throwable) {
            if (e is f_2) {
                // nothing to do
            } else {
                val currentThread = Thread.currentThread()
                val uncaughtExceptionHandler =
                    currentThread.uncaughtExceptionHandler
                uncaughtExceptionHandler?.uncaughtException(currentThread, e)
            }
        }
    }

    override fun callCreateOnMainThread(): Boolean = false

    override fun waitOnMainThread(): Boolean = false
}
