// Stand-in for the Bmob SDK's cn.bmob.v3.BmobConfig (stubs/bmob): the builder that BmobAsyncStartup fills.
// Timeouts, upload blocks and file expiry have no effect here: there is no network and no file upload.
package cn.bmob.v3

import android.content.Context

class BmobConfig private constructor(val context: Context, val applicationId: String?) {

    class Builder(context: Context) {
        private val context: Context = context.applicationContext
        private var applicationId: String? = null

        fun setApplicationId(applicationId: String) = apply { this.applicationId = applicationId }

        fun setConnectTimeout(seconds: Long) = this

        fun setUploadBlockSize(bytes: Int) = this

        fun setFileExpiration(seconds: Long) = this

        fun build() = BmobConfig(context, applicationId)
    }
}
