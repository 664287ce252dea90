/*
 * Opens QQ screens through custom URI schemes and reports whether startActivity returned without
 * throwing. Any exception, such as no activity handling the URI, gives false.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.net.Uri

object QqLauncher {
    const val defaultKey = "YOUR_QQ_GROUP_KEY"


    fun openQrCodeAgent(context: Context, key: String = defaultKey): Boolean {
        return try {
            // key is interpolated into the query without further encoding, so it must already be
            // valid inside this URI.
            val schemeUri: Uri = Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D$key")

            Intent().apply {
                data = schemeUri
                context.startActivity(this)
            }

            true
        } catch (_: Exception) {
            false
        }
    }

    fun openQqChat(context: Context, qqNumber: String): Boolean {
        return try {
            val uri = Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=$qqNumber&version=1")
            context.startActivity(
                Intent(Intent.ACTION_VIEW, uri)
            )
            true
        } catch (_: Exception) {
            false
        }
    }
}
