/*
 * Launches the system crop activity on an image and reports success plus where the cropped picture
 * was written. createIntent builds the request from the source URI and the sizes from
 * onOutputSizeCallback. It also gets a new output URI from MediaSaver and stores it in outputUri.
 * parseResult returns that stored URI rather than reading the result intent. So the callback must
 * be set before launching, and the same instance must handle both calls.
 */
package com.altavio.android.tudodo.common.contracts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContract
import app.media.MediaSaver

class CropPicture : ActivityResultContract<Uri, Pair<Boolean, Uri?>>() {

    /**
     * Overwritten by each createIntent call. If MediaSaver returns no URI it stays null, and a
     * successful crop then yields (true, null).
     */
    var outputUri: Uri? = null

    override fun createIntent(context: Context, input: Uri): Intent {
        val cropIntent = Intent(CROP_ACTION)
        cropIntent.setDataAndType(input, "image/*")

        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString())
        cropIntent.putExtra(CROP_KEY, "true")
        // Huawei devices get a near-square ratio instead of 1:1
        if (android.os.Build.MANUFACTURER == "HUAWEI") {
            cropIntent.putExtra(ASPECT_X, 9998)
            cropIntent.putExtra(ASPECT_Y, 9999)
        } else {
            cropIntent.putExtra(ASPECT_X, 1)
            cropIntent.putExtra(ASPECT_Y, 1)
        }
        cropIntent.putExtra(SCALE, true)
        cropIntent.putExtra(SCALE_UP_IF_NEEDED, true)
        // Throws UninitializedPropertyAccessException if onOutputSizeCallback was not assigned
        // before the launcher fires.
        cropIntent.putExtra(OUTPUT_X, onOutputSizeCallback.getOutputX())
        cropIntent.putExtra(OUTPUT_Y, onOutputSizeCallback.getOutputY())
        cropIntent.putExtra(NO_FACE_DETECTION, false)
        // Asks the cropper to write to EXTRA_OUTPUT instead of returning a bitmap in the result
        // intent.
        cropIntent.putExtra(RETURN_DATA, false)
        outputUri = MediaSaver.insertImageUri(true)
        outputUri?.let {
            // Attached only when a URI exists; otherwise the intent names no output target.
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, it)
            context.grantUriPermission(
                context.applicationContext.packageName,
                it,
                (Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            )
        }
        return cropIntent
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Pair<Boolean, Uri?> {
        return if (resultCode == Activity.RESULT_OK) {
            // Any OK result yields the URI chosen in createIntent; the returned intent is ignored.
            Pair(true, outputUri)
        } else {
            Pair(false, null)
        }
    }

    lateinit var onOutputSizeCallback: OutputSizeCallback

    interface OutputSizeCallback {
        fun getOutputY(): Int
        fun getOutputX(): Int
    }

    companion object {
        private const val CROP_ACTION = "com.android.camera.action.CROP"
        private const val CROP_KEY = "crop"
        private const val ASPECT_X = "aspectX"
        private const val ASPECT_Y = "aspectY"
        private const val SCALE = "scale"
        private const val SCALE_UP_IF_NEEDED = "scaleUpIfNeeded"
        private const val OUTPUT_X = "outputX"
        private const val OUTPUT_Y = "outputY"
        private const val NO_FACE_DETECTION = "noFaceDetection"
        private const val RETURN_DATA = "return-data"
    }
}
