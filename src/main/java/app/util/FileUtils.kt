package app.util

import android.content.Intent
import android.net.Uri
import app.AppContext
import java.io.File

/**
 * File helpers for saving media: existence checks, folders, copies, and telling the media
 * scanner of a new file.
 */
object FileUtils {

    fun isFileExists(filePath: String?): Boolean = !filePath.isNullOrEmpty() && File(filePath).exists()

    fun exists(file: File?): Boolean = file != null && file.exists()

    /** True when [dir] is a folder now, making it when missing. */
    fun createOrExistsDir(dir: File?): Boolean =
        dir != null && if (dir.exists()) dir.isDirectory else dir.mkdirs()

    fun deleteFile(file: File?): Boolean = file != null && (!file.exists() || file.delete())

    /** Copies [src] over [dest], making dest's folder; false when anything fails. */
    fun copyFile(src: File, dest: File): Boolean = try {
        createOrExistsDir(dest.parentFile) && src.copyTo(dest, overwrite = true).exists()
    } catch (e: Exception) {
        false
    }

    @Suppress("DEPRECATION")
    fun notifySystemToScan(file: File) {
        AppContext.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
    }
}
