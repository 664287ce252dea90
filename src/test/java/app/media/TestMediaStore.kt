/*
 * A ContentProvider that keeps rows in a LinkedHashMap keyed by ids counting up from 1. Each row
 * points to a real file under Robolectric's external storage. insert creates the file and
 * registers stream suppliers for the new Uri with the shadow resolver. query, update, delete and
 * getType find rows by the id at the end of the Uri and ignore selection, arguments and sort
 * order. Tests call register, may set refuseInserts, and read results back through rows or files,
 * where a row counts as finished unless IS_PENDING is 1.
 */
package app.media

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore.MediaColumns
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * Test helper: Robolectric has no MediaStore (an insert answers a made-up Uri and opening it fails), so tests register
 * this one under the "media" authority. Like the platform's, it keeps each row's file at
 * <public directory>/<rest of RELATIVE_PATH>/DISPLAY_NAME, renames a clashing name to "name (n).ext", serves the file's streams
 * and its path as the data column.
 */
class TestMediaStore : ContentProvider() {
    /**
     * Public so tests can inspect or edit rows; insertion order is kept, and files relies on it.
     */
    val rows = LinkedHashMap<Long, ContentValues>()
    /**
     * When true, insert returns null and creates no file or row.
     */
    var refuseInserts = false
    private var nextId = 0L

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        if (refuseInserts) return null
        // The ContentValues copy constructor means later changes by the caller do not reach the
        // stored row.
        val row = ContentValues(values)
        val relativePath = row.getAsString(MediaColumns.RELATIVE_PATH)
        // For example, "Download/App/" splits into the Download public directory and "App/",
        // giving <Download dir>/App, which mkdirs creates if it is absent.
        val dir = File(Environment.getExternalStoragePublicDirectory(relativePath.substringBefore('/')), relativePath.substringAfter('/'))
            .apply { mkdirs() }
        val name = row.getAsString(MediaColumns.DISPLAY_NAME)
        var file = File(dir, name)
        var n = 1
        // createNewFile returns false when the file exists, so "clip.mp4" moves on to "clip
        // (1).mp4", "clip (2).mp4" and so on until a free name is created.
        while (!file.createNewFile()) file = File(dir, "${name.substringBeforeLast('.')} (${n++}).${name.substringAfterLast('.')}")
        row.put(MediaColumns.DATA, file.path)
        // The pre-increment makes the first id 1.
        val id = ++nextId
        rows[id] = row
        // the streams are handed out by Robolectric's resolver (its file descriptors need JVM flags the build does not set)
        return ContentUris.withAppendedId(uri, id).also {
            // context is set once setupContentProvider has attached the provider, so the !! holds
            // for instances made by register.
            val resolver = shadowOf(context!!.contentResolver)
            // The suppliers capture this row's final file, after any renaming.
            resolver.registerInputStreamSupplier(it) { FileInputStream(file) }
            resolver.registerOutputStreamSupplier(it) { FileOutputStream(file) }
        }
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        // Without a projection, only the data column is returned.
        val columns = projection ?: arrayOf(MediaColumns.DATA)
        // An unknown id gives an empty cursor with the requested columns, not null.
        return MatrixCursor(columns).apply { rows[ContentUris.parseId(uri)]?.let { row -> addRow(columns.map { row.get(it) }) } }
    }

    /**
     * Merges the values into the row and returns 1 when the id exists, else 0. Setting IS_PENDING
     * to 0 this way is what lets files list the row.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?): Int =
        rows[ContentUris.parseId(uri)]?.let { it.putAll(values); 1 } ?: 0

    /**
     * Removes the row and deletes its file; returns 0 for an unknown id.
     */
    override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int =
        rows.remove(ContentUris.parseId(uri))?.let { File(it.getAsString(MediaColumns.DATA)).delete(); 1 } ?: 0

    /**
     * The MIME type stored at insert; null for unknown ids or rows without one.
     */
    override fun getType(uri: Uri): String? = rows[ContentUris.parseId(uri)]?.getAsString(MediaColumns.MIME_TYPE)

    /** The files of the finished (not pending) rows under [relativePath], in insert order. */
    fun files(relativePath: String): List<File> = rows.values
        .filter { it.getAsString(MediaColumns.RELATIVE_PATH) == relativePath && it.getAsInteger(MediaColumns.IS_PENDING) != 1 }
        .map { File(it.getAsString(MediaColumns.DATA)) }

    companion object {
        /** Mounts external storage, as on a device, and serves the media store's authority. */
        fun register(): TestMediaStore {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
            // Robolectric creates the provider, attaches it under the "media" authority so
            // resolver calls on MediaStore Uris reach it, and returns the instance.
            return Robolectric.setupContentProvider(TestMediaStore::class.java, "media")
        }
    }
}
