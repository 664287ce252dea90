/*
 * Launches a camera capture that saves the photo to a URI supplied by the caller, then reports
 * success with that URI. createIntent remembers the URI in outputUri because parseResult returns
 * it without reading the result intent.
 */
package com.altavio.android.tudodo.common.contracts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContract

class TakePicture : ActivityResultContract<Uri, Pair<Boolean, Uri?>>() {

    var outputUri: Uri? = null

    override fun createIntent(context: Context, input: Uri): Intent {
        val takeIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        takeIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        takeIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        input.let {
            // Kept on the instance for a later parseResult on this same object. A second launch
            // overwrites it.
            outputUri = it
            takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, input)
            context.grantUriPermission(
                context.applicationContext.packageName,
                input,
                (Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            )
        }
        return takeIntent
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Pair<Boolean, Uri?> {
        return if (resultCode == Activity.RESULT_OK) {
            Pair(true, outputUri)
        } else {
            // Any code other than RESULT_OK, including cancellation, yields (false, null) even
            // though outputUri was set.
            Pair(false, null)
        }
    }
}
