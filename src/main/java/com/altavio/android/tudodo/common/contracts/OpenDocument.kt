/*
 * Asks the user to pick a file of the given MIME type and returns a success flag with the chosen
 * URI.
 */
package com.altavio.android.tudodo.common.contracts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract

class OpenDocument : ActivityResultContract<String, Pair<Boolean, Uri?>>() {

    override fun createIntent(context: Context, input: String): Intent {
        val intent = Intent()
        if (VIDEO_MIME_TYPE == input) {
            intent.action = Intent.ACTION_GET_CONTENT
        } else {
            intent.action = Intent.ACTION_OPEN_DOCUMENT
        }
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = input
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        return intent
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Pair<Boolean, Uri?> {
        return if (resultCode == Activity.RESULT_OK) {
            // Even on RESULT_OK the URI is null when the returned intent is null or carries no
            // data.
            Pair(true, intent?.data)
        } else {
            Pair(false, null)
        }
    }

    companion object {
        const val IMAGE_MIME_TYPE = "image/*"
        const val VIDEO_MIME_TYPE = "video/*"
    }
}
