/*
 * Initializes the Bmob backend SDK during app startup, first with an application ID alone and then
 * with a config carrying the ID, a connect timeout, an upload block size and a file expiration.
 */
package com.altavio.android.tudodo.startup

import android.content.Context
import cn.bmob.v3.Bmob
import cn.bmob.v3.BmobConfig
import com.rousetime.android_startup.AndroidStartup

internal class BmobAsyncStartup : AndroidStartup<String>() {
    override fun create(context: Context): String? {
        val application = context.applicationContext

        // With no application context nothing is initialized, but the task still returns its class
        // name.
        if (application != null) {
            Bmob.initialize(application, "YOUR_BMOB_APPLICATION_ID")

            val config = BmobConfig.Builder(application)
                //设置appkey
                .setApplicationId("YOUR_BMOB_APPLICATION_ID")
                //设置超时时长
                .setConnectTimeout(10)
                //文件分片上传时每片的大小（单位字节）
                .setUploadBlockSize(1024 * 1024)
                //文件的过期时间(单位为秒)
                .setFileExpiration(2500).build()
            Bmob.initialize(config)
        }

        return BmobAsyncStartup::class.java.simpleName
    }

    /**
     * Runs on a worker thread, and the main thread does not wait for it.
     */
    override fun callCreateOnMainThread(): Boolean = false

    override fun waitOnMainThread(): Boolean = false
}
