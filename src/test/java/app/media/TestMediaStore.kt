package app.media

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.io.FileOutputStream

/**
 * The device's media store, which Robolectric's host lacks (without it an insert hands back an
 * unbacked Uri and opening it throws): each inserted row is a file at
 * <public directory>/<rest of RELATIVE_PATH>/<DISPLAY_NAME>, as a device keeps it, with its path in `_data`.
 */
class TestMediaStore : ContentProvider() {

    private val files = mutableListOf<File>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val relativePath = values!!.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)
        val dir = File(Environment.getExternalStoragePublicDirectory(relativePath.substringBefore('/')), relativePath.substringAfter('/'))
        val file = File(dir.apply { mkdirs() }, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
        file.createNewFile()
        files += file
        // the row's stream, handed out by the host's resolver (a ParcelFileDescriptor from openFile
        // can't be closed here: Robolectric's close needs java.io opened to it on this JDK)
        return ContentUris.withAppendedId(uri, files.size.toLong()).also { row ->
            shadowOf(context!!.contentResolver).registerOutputStreamSupplier(row) { FileOutputStream(file) }
        }
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
        MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA)).apply { addRow(arrayOf(file(uri).path)) }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 1

    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = if (file(uri).delete()) 1 else 0

    override fun getType(uri: Uri): String? = null

    private fun file(uri: Uri) = files[ContentUris.parseId(uri).toInt() - 1]

    companion object {
        /** Mounts external storage, as on a device, and serves the media store's authority. */
        fun install() {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
            Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        }
    }
}
