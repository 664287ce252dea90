package app.util

import android.content.ContentResolver
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import app.AppContext
import app.media.MediaSaver
import java.io.File

/**
 * Uris for media files, and the file path behind a picked or saved Uri.
 */
object MediaUriHelper {

    /** A Uri that points at [file] (used before Android Q, where media files are plain paths). */
    fun getUriForFile(file: File, isOriginalRequest: Boolean): Uri = Uri.fromFile(file)

    /**
     * The path of the file behind [uri]: a file Uri's own path, a media row's data column, or else
     * a copy of the content in the cache directory. Null when none can be had.
     */
    fun getRealPath(uri: Uri?): String? {
        if (uri == null) return null
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        val resolver = AppContext.contentResolver
        try {
            resolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
                val column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                if (column >= 0 && cursor.moveToFirst()) {
                    val path = cursor.getString(column)
                    if (!path.isNullOrEmpty() && File(path).exists()) return path
                }
            }
        } catch (e: Exception) {
            // no data column: fall back to a copy
        }
        return try {
            val dir = MediaSaver.getCacheDirectory() ?: return null
            // Named as the picked file is, so the copy keeps its extension (a document Uri's last segment,
            // such as video:1000044, has none); else the extension of the Uri's MIME type is added.
            val name = displayName(uri)?.takeIf { it.isNotBlank() }
                ?: uri.lastPathSegment?.substringAfterLast('/')?.takeIf { it.isNotBlank() } ?: "picked"
            val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri))
            val fileName = if (name.contains('.') || extension == null) name else "$name.$extension"
            val copy = File(dir, "${System.currentTimeMillis()}_$fileName")
            resolver.openInputStream(uri)?.use { input -> copy.outputStream().use { input.copyTo(it) } } ?: return null
            copy.absolutePath
        } catch (e: Exception) {
            null
        }
    }

    /** The name that [uri]'s provider gives in OpenableColumns.DISPLAY_NAME, if any. */
    private fun displayName(uri: Uri): String? = try {
        AppContext.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            val column = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (column >= 0 && cursor.moveToFirst()) cursor.getString(column) else null
        }
    } catch (e: Exception) {
        null
    }
}
