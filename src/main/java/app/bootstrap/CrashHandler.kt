package app.bootstrap

import android.content.Context
import android.os.Build
import app.media.MediaSaver
import app.util.AppInfo
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.PrintWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 全局未捕获异常处理（崩溃处理）。
 *
 * - 保留原默认处理器引用并在处理末尾转发给它。
 * - 崩溃日志以 "crash_" 前缀写入日志目录。
 */
object CrashHandler {

    /**
     * 登记一个崩溃回调：新处理器先调用回调，再链回原默认处理器。
     */
    fun setCrashCallback(callback: (Thread, Throwable) -> Unit) {
        // This wraps whatever handler is installed now. Calling it again wraps the previous
        // Forwarder, so callbacks run newest first and then the original handler.
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(Forwarder(callback, defaultHandler))
    }

    /**
     * 将崩溃先交给回调，再转发给默认处理器。
     */
    private class Forwarder(
        private val callback: (Thread, Throwable) -> Unit,
        private val defaultHandler: Thread.UncaughtExceptionHandler?
    ) : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(t: Thread, e: Throwable) {
            // If the callback throws, the default handler is not reached.
            callback.invoke(t, e)
            defaultHandler?.uncaughtException(t, e)
        }
    }

    /**
     * 通过 PrintWriter 写入文件，写入失败时忽略。
     */
    fun writeToFile(file: File, block: (writer: PrintWriter) -> Unit) {
        try {
            // FileWriter(file) truncates an existing file rather than appending to it. Any
            // exception is swallowed, including one from opening the file.
            val pw = PrintWriter(BufferedWriter(FileWriter(file)))
            block.invoke(pw)
            pw.close()
        } catch (e: Exception) {
            // 写入失败不影响主流程
        }
    }

    /**
     * 安装崩溃日志写入处理器：收集崩溃异常信息并写入日志目录（保留原默认处理器引用）。
     */
    fun installCrashLogger(context: Context) {
        // Like setCrashCallback, this wraps the current default. The order of installation decides
        // which handler runs first.
        val defaultHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(
            CrashLogWriter(defaultHandler, context)
        )
    }

    /**
     * 崩溃日志写入处理器：写入崩溃信息后转交原默认处理器。
     */
    private class CrashLogWriter(
        private val defaultHandler: Thread.UncaughtExceptionHandler?,
        private val appContext: Context
    ) : Thread.UncaughtExceptionHandler {

        override fun uncaughtException(t: Thread, e: Throwable) {
            // With no log directory, nothing is written, but the crash still goes to the default
            // handler.
            val logDir = MediaSaver.getLogDirectory()
            if (logDir != null) {
                val versionName: String = AppInfo.getVersionName(appContext.applicationContext)
                val versionCode: Int = AppInfo.getVersionCode(appContext.applicationContext)

                // The name has one-second resolution, for example crash_yyyy-MM-dd_HH:mm:ss.txt
                // with the colons kept. Two crashes in the same second share a name, and the later
                // one replaces the earlier.
                val dateStr = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    .format(Date())

                // 写入崩溃文件
                val logFile = File(
                    logDir,
                    "crash_" + dateStr.replace(" ", "_") + ".txt"
                )
                writeToFile(logFile) {
                    with(it) {
                        // 写入崩溃公用信息:
                        println("Time:          $dateStr")
                        println(
                            "App version:   $versionName ($versionCode)"
                        )
                        println(
                            "OS version:    Android " + Build.VERSION.RELEASE +
                                " (" + Build.VERSION.SDK_INT + ")"
                        )
                        println(
                            "Manufacturer:  " + Build.MANUFACTURER
                        )
                        println("Model:         " + Build.MODEL)
                        println("Thread:        " + t.name)
                        println()
                        e.printStackTrace(it)
                    }
                }
            }
            // This runs after writing, so the log is complete before the original handler sees the
            // crash. With no original handler, handling ends here.
            defaultHandler?.uncaughtException(t, e)
        }
    }
}
