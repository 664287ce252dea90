/*
 * Robolectric tests with native graphics drive the picture-slicing screen: choose a grid type,
 * pick a photo, crop it, save the tiles and read them back. Setup registers TestMediaStore, grants
 * storage permissions, builds the activity and waits until its five grid types are listed.
 * pickAndCrop answers the screen's two activity requests in the order it makes them: the album
 * picker first, then the system crop, whose output is written by the test. Saved tiles are read
 * from the Pictures/MediaAlbum folder of the test media store and decoded to check their count,
 * sizes and which part of the source each came from.
 */
package com.altavio.android.tudodo.ui.slice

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
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.TestBackend
import com.altavio.android.tudodo.common.widget.GridLineMarkView
import com.altavio.android.tudodo.data.model.SliceTypeModel
import app.media.TestMediaStore
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.Assert.assertEquals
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PictureSliceActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Collects whatever the screen saves to the media store, so tests can list and decode the
     * files.
     */
    private lateinit var mediaStore: TestMediaStore
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        // Registered before the activity is built so that every media-store write the screen makes
        // lands in this store.
        mediaStore = TestMediaStore.register()
        // Granted before the screen starts so its permission checks pass without a runtime dialog.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        activity = Robolectric.buildActivity(PictureSliceActivity::class.java).setup().get()
        // The grid types load asynchronously; the list must hold all five before any test looks at
        // it.
        waitFor { types().size == 5 }
    }

    /** The app's crash logger chains to the handler it found: don't leave this test's app in the JVM-wide chain. */
    @After
    fun tearDown() = Thread.setDefaultUncaughtExceptionHandler(null)

    /**
     * Lets a second of looper time pass before the click so pending animations and delayed posts
     * have run, then runs what the click posted.
     */
    private fun click(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * TestBackend.await wants a non-null value, so false is mapped to null; the message carries
     * the last toast to explain a timeout.
     */
    private fun waitFor(condition: () -> Boolean) {
        TestBackend.await("the screen (last toast: ${ShadowToast.getTextOfLatestToast()})") { condition().takeIf { it } }
    }

    @Suppress("UNCHECKED_CAST")
    private fun types() = ((activity.findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<SliceTypeModel, *>).data)

    private fun overlay() = activity.findViewById<GridLineMarkView>(R.id.grid_line_mark_view)

    /** Album pick, then the system crop writes [cropped] into the output it was given. */
    private fun pickAndCrop(cropped: Bitmap) {
        // Select opens a dialog, and its album entry starts the picker for a result.
        click(activity.findViewById(R.id.select_picture_view))
        click(ShadowDialog.getLatestDialog().findViewById(R.id.album_view))
        val picker = shadowOf(activity).nextStartedActivityForResult
        // Inserts a media-store row that plays the photo the user picked; the screen receives only
        // its URI.
        val photo = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, "photo.png")
            put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera")
        })!!
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(photo))

        // After the pick the screen must ask for a 1:1 crop of exactly that photo.
        val crop = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("com.android.camera.action.CROP", crop.action)
        assertEquals(photo, crop.data)
        assertEquals(1, crop.getIntExtra("aspectX", 0))
        assertEquals(1, crop.getIntExtra("aspectY", 0))
        val output = crop.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // Quality 100 PNG is lossless, so tile pixels can later be compared exactly with the
        // source.
        app.contentResolver.openOutputStream(output)!!.use { cropped.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The result has no data; the screen has to read the crop from the output URI it supplied.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null)
        // The grid overlay shows only once the cropped picture is loaded, which marks the end of
        // the pick.
        waitFor { overlay().visibility == View.VISIBLE }
    }

    /** A picture whose 10×10 blocks each have their own colour, so a tile tells where it was cut. */
    private fun picture(width: Int, height: Int) = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
        // Colour comes from the 10-pixel block index: pixel (125, 37) is block (12, 3) and gets
        // rgb(96, 24, 200). At most 30 × 8 = 240 per channel for these sizes, so blocks never
        // share a colour.
        for (x in 0 until width) for (y in 0 until height) setPixel(x, y, Color.rgb(x / 10 * 8, y / 10 * 8, 200))
    }

    private fun save() {
        click(activity.findViewById(R.id.save_view))
        // Saving runs asynchronously; the success toast is the only signal that all tiles are
        // written.
        waitFor { ShadowToast.getTextOfLatestToast() == "保存图片成功！" }
    }

    @Test
    fun threeByThreeSavesNineTilesRowByRowIntoTheGallery() {
        // Grid types run from 5 down to 1, and the first, 5, is selected when the screen opens.
        assertEquals(listOf(5 to true, 4 to false, 3 to false, 2 to false, 1 to false), types().map { it.gridType to it.selected })
        val source = picture(300, 300)
        pickAndCrop(source)
        save()

        val tiles = mediaStore.files("Pictures/MediaAlbum").map { BitmapFactory.decodeFile(it.path) }
        assertEquals(9, tiles.size)
        // Tile i must come from column i % 3 and row i / 3, so tile 4 is compared with the source
        // at (105, 105).
        tiles.forEachIndexed { i, tile ->
            assertEquals(100, tile.width)
            assertEquals(100, tile.height)
            // row by row, left to right
            assertEquals(source.getPixel(i % 3 * 100 + 5, i / 3 * 100 + 5), tile.getPixel(5, 5))
        }
    }

    @Test
    fun threeColumnsByTwoRowsCutsSixTruncatedTiles() {
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Position 1 holds grid type 4, which the overlay must report after the click.
        click(list.findViewHolderForAdapterPosition(1)!!.itemView)
        assertEquals(listOf(false, true, false, false, false), types().map { it.selected })
        assertEquals(4, overlay().getGridType())

        // With 3 columns and 2 rows, 301 / 3 = 100 and 301 / 2 = 150 in integer division, so six
        // 100×150 tiles are expected and the leftover pixel line is dropped.
        pickAndCrop(picture(301, 301))
        save()

        val tiles = mediaStore.files("Pictures/MediaAlbum").map { BitmapFactory.decodeFile(it.path) }
        assertEquals(List(6) { 100 to 150 }, tiles.map { it.width to it.height })
    }

    @Test
    fun saveWithNothingPickedAsksForAPicture() {
        // With no picture chosen, save must only show a toast and write nothing.
        click(activity.findViewById(R.id.save_view))
        assertEquals("请先选择需要保存的图片！", ShadowToast.getTextOfLatestToast())
        assertTrue(mediaStore.files("Pictures/MediaAlbum").isEmpty())
    }

    @Test
    fun aRebuiltViewStillPicksAndCropsAPicture() {
        // Detach then attach destroys and recreates the fragment's view while keeping the
        // fragment, so the full pick-and-crop flow must still work on the rebuilt view.
        val fragments = (activity as FragmentActivity).supportFragmentManager
        val screen = fragments.findFragmentById(R.id.container_layout)!!
        fragments.beginTransaction().detach(screen).commitNow()
        fragments.beginTransaction().attach(screen).commitNow()
        pickAndCrop(picture(300, 300))
    }
}
