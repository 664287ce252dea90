package app.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * Decodes picture files into bitmaps.
 */
object BitmapLoader {

    /** The whole picture at [path] in ARGB_8888, or null when it is missing or can't be decoded. */
    fun decodeFile(path: String?): Bitmap? {
        if (path.isNullOrEmpty()) return null
        val options = BitmapFactory.Options().apply { inPreferredConfig = Bitmap.Config.ARGB_8888 }
        return try {
            BitmapFactory.decodeFile(path, options)
        } catch (e: OutOfMemoryError) {
            null
        }
    }
}
