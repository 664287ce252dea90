/*
 * Tests the picture-compress screen through picking, compressing, showing and saving an image,
 * plus the cancelled-pick, empty-save and denied-permission paths. Each test registers a
 * TestMediaStore so gallery writes land in rows and files the test can read. tearDown clears the
 * JVM-wide crash handler that the app installs. Clicks first advance the fake clock by a second to
 * pass the click guard. waitFor polls through TestBackend.await because compressing and saving
 * finish off the main thread.
 */
package com.altavio.android.tudodo.ui.compress

import app.media.TestMediaStore
import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.media.MediaSaver
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PictureCompressActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var mediaStore: TestMediaStore

    @Before
    fun setUp() {
        // Registered before each test; its rows, files and refuseInserts flag are what the tests
        // inspect and control.
        mediaStore = TestMediaStore.register()
    }

    /** The app's crash logger chains to the handler it found: don't leave this test's app in the JVM-wide chain. */
    @After
    fun tearDown() = Thread.setDefaultUncaughtExceptionHandler(null)

    /**
     * Granting both storage permissions lets the album open without the rationale dialog; the
     * denied-permission test does not call this.
     */
    private fun grantStorage() = shadowOf(app).grantPermissions(
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
    )

    private fun open(): Activity = Robolectric.buildActivity(PictureCompressActivity::class.java).setup().get()

    /** Clicks as a person would: later than the single-click interval after the last click. */
    private fun click(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun waitFor(condition: () -> Boolean) {
        // takeIf turns false into null so await keeps polling, and the latest toast goes into the
        // timeout message to show where the screen stopped.
        TestBackend.await("the screen (last toast: ${ShadowToast.getTextOfLatestToast()})") { condition().takeIf { it } }
    }

    /**
     * Any showing dialog with a message_view counts as the loading dialog.
     */
    private fun loadingShown() = ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.message_view) != null }

    /** Select picture, then the album option of the sheet. */
    private fun chooseAlbum(activity: Activity) {
        click(activity.findViewById(R.id.select_picture_view))
        // The second click hits the album entry on the sheet that the first click opened.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.album_view))
    }

    /** A gallery photo of the given size, as the document picker would hand it over. */
    private fun galleryPhoto(width: Int, height: Int): Uri {
        // Named and placed like a camera photo, as a row the document picker would hand back.
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, "photo.png")
            put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera")
        }
        val uri = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // Colours vary with position: pixel (300, 7) is rgb(44, 7, 128), since 300 % 256 is 44.
        for (x in 0 until width) for (y in 0 until height) bitmap.setPixel(x, y, Color.rgb(x % 256, y % 256, 128))
        app.contentResolver.openOutputStream(uri)!!.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return uri
    }

    @Test
    fun pickedPictureIsCompressedShownAndSavedIntoTheGallery() {
        grantStorage()
        val activity = open()
        chooseAlbum(activity)
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        assertEquals("image/*", picker.intent.type)

        // Delivers the photo as the picker's result; the loading dialog shows at once while
        // compression runs in the background.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(galleryPhoto(640, 480)))
        assertTrue(loadingShown())
        waitFor { ShadowToast.getTextOfLatestToast() == "压缩图片成功" }
        val pictureView = activity.findViewById<ImageView>(R.id.picture_view)
        waitFor { pictureView.drawable != null }
        // Exactly one IMG_ file must be in the cache directory, and its width stays 640, so this
        // compression keeps the pixel size.
        val compressed = MediaSaver.getCacheDirectory()!!.listFiles()!!.single { it.name.startsWith("IMG_") }
        assertTrue(compressed.name.endsWith(".png"))
        assertEquals(640, BitmapFactory.decodeFile(compressed.path).width)
        assertTrue(!loadingShown())

        click(activity.findViewById(R.id.save_view))
        waitFor { ShadowToast.getTextOfLatestToast() == "压缩图片保存成功" }
        // The save wrote exactly one file under Pictures/MediaAlbum, byte for byte equal to the
        // compressed one.
        val saved = mediaStore.files("Pictures/MediaAlbum").single()
        assertTrue(compressed.readBytes().contentEquals(saved.readBytes()))
        assertTrue(!loadingShown())

        // the gallery refuses the next one: the failure is told and the loading dialog closes
        mediaStore.refuseInserts = true
        click(activity.findViewById(R.id.save_view))
        waitFor { ShadowToast.getTextOfLatestToast() == "压缩图片保存失败" }
        assertTrue(!loadingShown())
    }

    @Test
    fun saveWithNothingPickedAsksForAPicture() {
        grantStorage()
        val activity = open()
        click(activity.findViewById(R.id.save_view))
        // With nothing picked, the save stops before writing any gallery row or showing the
        // loading dialog.
        assertEquals("请先选择需要保存的图片！", ShadowToast.getTextOfLatestToast())
        assertTrue(mediaStore.rows.isEmpty())
        assertTrue(!loadingShown())
    }

    @Test
    fun cancelledPickIsToldAndNothingIsCompressed() {
        grantStorage()
        val activity = open()
        chooseAlbum(activity)
        val picker = shadowOf(activity).nextStartedActivityForResult
        // A cancelled result carries no data intent.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("操作取消！", ShadowToast.getTextOfLatestToast())
        assertTrue(!loadingShown())
        // No drawable means nothing was loaded into the picture view.
        assertNull(activity.findViewById<ImageView>(R.id.picture_view).drawable)
    }

    @Test
    fun deniedStoragePermissionKeepsTheAlbumClosed() {
        // No permissions are granted here, so choosing the album asks for them first.
        val activity = open()
        chooseAlbum(activity)
        // the rationale comes first; the person refuses it
        val rationale = ShadowDialog.getLatestDialog()
        assertEquals(activity.getString(R.string.permission_dialog_storage_open_album_message_text),
            rationale.findViewById<TextView>(R.id.message_view).text.toString())
        // Refusing the rationale ends the flow with a failure toast and no picker started.
        click(rationale.findViewById(R.id.negative_view))
        assertEquals("储存权限获取失败！", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }
}
