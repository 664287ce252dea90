/*
 * Tests the screen that saves a copy of a picked video with a different MD5. It opens
 * ModifyMd5Activity through its own start(), feeds it a video through an imitation of the system
 * document picker, and checks the MD5 shown for the pick and for the copy written under
 * Movies/MediaAlbum. The picked Uri belongs to DocumentsProvider, which answers queries with only
 * a display name, while Robolectric's content resolver supplies the bytes as a stream, so the
 * screen has to read the content rather than use a file path. ShadowMediaPlayer is given a clip
 * length so the player can load the pick.
 */
package com.altavio.android.tudodo.ui.modify

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.OpenableColumns
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.media.TestMediaStore
import com.altavio.android.tudodo.R
import com.kk.taurus.playerbase.widget.BaseVideoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.File
import java.security.MessageDigest
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ModifyMd5Test {

    /**
     * Read once per test instance; JUnit creates a new instance for every test method.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Moves the main looper's clock ahead by the given seconds and runs every task that falls due;
     * idle(0) runs only the tasks already due.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Unlike the loop in the other tests, this one checks the condition before idling, then sleeps
     * 10 ms and idles; it gives up after 5 s of real time.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            Thread.sleep(10)
            idle(0)
        }
    }

    /**
     * "%02X" pads every byte to two uppercase hex digits, so 0x0A becomes "0A" and a digest always
     * renders as 32 characters; this is the expected value for the screen's text.
     */
    private fun md5(bytes: ByteArray) = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02X".format(it) }

    /** Opens the screen through its own start(), from the home screen. */
    private fun openScreen(): Activity {
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        ModifyMd5Activity.start(home)
        val intent = shadowOf(home).nextStartedActivity
        // Advancing one second after setup runs posted work due in that span before the test taps
        // anything.
        return Robolectric.buildActivity(ModifyMd5Activity::class.java, intent).setup().get().also { idle(1) }
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The system's document picker: its Uris can only be read as a stream and give their name in DISPLAY_NAME
     * (any other column, such as the media store's data path, is not there).
     */
    class DocumentsProvider : ContentProvider() {
        override fun onCreate() = true
        // The query ignores the projection and arguments and always returns the single
        // DISPLAY_NAME row.
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf("clip.mp4")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    }

    /** Picks a small clip (a 3 s video to the simulated player) in the system's document picker. */
    private fun pickVideo(activity: Activity, bytes: ByteArray) {
        val document = Uri.parse("content://com.android.providers.media.documents/document/video%3A1000044")
        // The provider is registered under the Uri's own authority, so the resolver sends the
        // screen's query there.
        Robolectric.setupContentProvider(DocumentsProvider::class.java, document.authority)
        // Every openInputStream call gets a fresh stream over the same bytes, so the screen can
        // read the pick more than once.
        shadowOf(app.contentResolver).registerInputStreamSupplier(document) { ByteArrayInputStream(bytes) }
        // MediaInfo(3000, 0) reports a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        activity.findViewById<View>(R.id.select_video_view).performClick()
        idle(0)
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        assertEquals("video/*", request.intent.type)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(document))
        // Returns only when the screen has shown the original MD5, so callers can assert on it
        // directly.
        waitFor("the original MD5") { activity.text(R.id.original_md5_content_view).isNotEmpty() }
    }

    @Test
    fun savesAGalleryCopyWithANewMd5() {
        TestMediaStore.register()
        val activity = openScreen()
        val bytes = "a small clip".toByteArray()
        pickVideo(activity, bytes)
        idle(1)
        assertEquals(md5(bytes), activity.text(R.id.original_md5_content_view))
        val videoView = activity.findViewById<BaseVideoView>(R.id.video_view)
        assertEquals(3, videoView.state)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.add_video_layout).visibility)

        activity.findViewById<View>(R.id.save_video_view).performClick()
        waitFor("the new MD5") { activity.text(R.id.new_md5_content_view).isNotEmpty() }
        idle(1)

        // single() also proves that exactly one file was written to Movies/MediaAlbum.
        val copy = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "MediaAlbum").listFiles()!!.single()
        assertTrue(copy.name.startsWith("VID_") && copy.name.endsWith(".mp4"))
        // The copy is one byte longer than the pick, and the shown new MD5 is the one computed
        // from the file on disk.
        assertEquals(bytes.size + 1L, copy.length())
        assertEquals(md5(copy.readBytes()), activity.text(R.id.new_md5_content_view))
        assertEquals(activity.getString(R.string.modify_module_title_text), activity.text(R.id.title_view))
        assertEquals("视频保存成功！", ShadowToast.getTextOfLatestToast())
        assertEquals(3, videoView.state)
    }

    @Test
    fun anMd5StartingWithZeroShowsAll32Digits() {
        // Tries "clip 0", "clip 1" and so on until an MD5 starts with 0, the case in which an
        // unpadded hex conversion would show fewer than 32 digits.
        val bytes = generateSequence(0) { it + 1 }.map { "clip $it".toByteArray() }.first { md5(it).startsWith("0") }
        val activity = openScreen()
        pickVideo(activity, bytes)
        assertEquals(32, activity.text(R.id.original_md5_content_view).length)
        assertEquals(md5(bytes), activity.text(R.id.original_md5_content_view))
    }

    @Test
    fun saveWithNothingPickedAsksForAVideo() {
        val activity = openScreen()
        activity.findViewById<View>(R.id.save_video_view).performClick()
        idle(1)
        assertEquals("请先选择需要修改的视频文件！", ShadowToast.getTextOfLatestToast())
        // listFiles() returns null because the folder was never created, so nothing was written.
        assertNull(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "MediaAlbum").listFiles())
    }

    @Test
    fun aRebuiltViewStillOpensThePicker() {
        val activity = openScreen() as FragmentActivity
        val fragments = activity.supportFragmentManager
        val screen = fragments.findFragmentById(R.id.container_layout)!!
        // Detaching and reattaching destroys the fragment's view and builds a new one, so the
        // picker must be wired to the new view and its result still delivered.
        fragments.beginTransaction().detach(screen).commitNow()
        fragments.beginTransaction().attach(screen).commitNow()
        idle(1)
        val bytes = "a small clip".toByteArray()
        pickVideo(activity, bytes)
        assertEquals(md5(bytes), activity.text(R.id.original_md5_content_view))
    }
}
