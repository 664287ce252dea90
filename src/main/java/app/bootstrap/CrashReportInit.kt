package app.bootstrap

import android.content.Context
import android.os.Process
import app.util.AppInfo
import app.util.ProcessNameReader
import com.tencent.bugly.crashreport.CrashReport

/**
 * 腾讯 Bugly 崩溃收集初始化。
 */
object CrashReportInit {

    fun initCrashReport(context: Context) {
        try {
            val packageName = context.applicationContext.packageName
            // The name is read once. If it is null, the check below treats this as the main
            // process, so upload stays on when the name can't be read.
            val processName = ProcessNameReader.getProcessName(Process.myPid())
            val strategy = CrashReport.UserStrategy(context.applicationContext)
            strategy.setAppChannel(AppInfo.getChannel(context))
            strategy.setAppVersion(AppInfo.getVersionName(context))
            strategy.setAppPackageName(packageName)
            // Bugly 只在主进程上报（null 表示"无法取进程名，按保守处理为主进程"）
            strategy.setUploadProcess(processName == null || processName == packageName)
            // This is set before initCrashReport, so the device flag is already in place when
            // reporting starts.
            CrashReport.setIsDevelopmentDevice(context, false)
            CrashReport.initCrashReport(
                context.applicationContext,
                "YOUR_BUGLY_APP_ID",
                false,
                strategy
            )
        } catch (e: Exception) {
            // 初始化失败不影响启动
        }
    }
}
