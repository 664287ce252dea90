// Stand-in for Umeng's common SDK (com.umeng.commonsdk.UMConfigure), which needs a native library
// and Umeng's servers: analytics has no host here, so init only records that it ran. There is no
// device-identifier (OAID) service either: getOaid answers null at once.
package com.umeng.commonsdk

import android.content.Context
import com.umeng.commonsdk.listener.OnGetOaidListener

object UMConfigure {

    const val DEVICE_TYPE_PHONE = 1

    @JvmField
    var isInit = false

    @JvmStatic
    fun setLogEnabled(enabled: Boolean) {}

    @JvmStatic
    fun preInit(context: Context, appKey: String, channel: String) {}

    @JvmStatic
    fun init(context: Context, appKey: String, channel: String, deviceType: Int, pushSecret: String?) {
        isInit = true
    }

    @JvmStatic
    fun getOaid(context: Context, listener: OnGetOaidListener) {
        listener.onGetOaid(null)
    }
}
