package com.altavio.android.tudodo.startup

import android.content.Context
import app.bootstrap.CrashHandler
import com.rousetime.android_startup.AndroidStartup
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins

/**
 * 错误日志收集器的启动类
 */

internal class CrashLogAsyncStartup : AndroidStartup<String>() {

    override fun create(context: Context): String? {
        // 设置 Rx 全局异常捕获
        RxJavaPlugins.setErrorHandler { handleUncaughtError(it) }
        // 使全局捕获异常处理器生效
        CrashHandler.installCrashLogger(context)
        return CrashLogAsyncStartup::class.java.simpleName
    }

    companion object {
        /**
         * Errors of type UndeliverableException are ignored. Any other error goes to the current thread's uncaught
         * handler, looked up when the error occurs rather than at startup, and is dropped if none
         * is set.
         */
        private fun handleUncaughtError(e: Throwable) {
            if (e is UndeliverableException) {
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
