package app.bootstrap

import android.content.Context
import app.privacy.PrivacyConsent
import app.util.AppInfo
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

/**
 * Umeng 数据统计（Analytics）初始化。
 *
 * 未同意隐私协议时不初始化。
 */
object AnalyticsInit {

    /** 初始化统计。重复 / 未同意时不生效。 */
    fun initAnalytics(context: Context, channelName: String) {
        // UMConfigure.isInit makes a repeat call a no-op. A call made before consent does nothing
        // and is not retried here.
        val canInit = PrivacyConsent.isAgreed() && !UMConfigure.isInit
        if (!canInit) {
            return
        }
        try {
            val appContext = context.applicationContext
            UMConfigure.init(
                appContext,
                "YOUR_UMENG_APP_KEY",
                channelName,
                UMConfigure.DEVICE_TYPE_PHONE,
                null
            )
            // 页面采集改为手动模式
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL)
        } catch (e: Exception) {
            // 初始化失败不影响启动
        }
    }

    /** 启动期调用：关闭日志输出并预初始化，然后尝试初始化（未同意隐私协议则不生效）。 */
    fun preInit(context: Context) {
        try {
            val channel = AppInfo.getChannel(context)
            // 关闭日志输出
            UMConfigure.setLogEnabled(false)
            // 预初始化
            UMConfigure.preInit(context.applicationContext, "YOUR_UMENG_APP_KEY", channel)
            // The channel read above is reused, so pre-init and init report the same channel.
            initAnalytics(context, channel)
        } catch (e: Exception) {
            // 初始化失败不影响启动
        }
    }
}
