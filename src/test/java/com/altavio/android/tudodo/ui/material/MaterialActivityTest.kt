/*
 * Exercises the material screen end to end. A local HttpServer serves a post page whose title is
 * the caption and whose img tags point at three small PNG paths that it also serves.
 * MaterialDataHelper parses that post, and MaterialActivity is opened with the result through its
 * own start(). TestMediaStore.register() records what the screen saves, so tests can read the
 * stored rows and the files they point to. Each test signs in and buys membership through
 * TestBackend as its case needs. click() moves the clock before every tap, and waitFor polls the
 * main looper against a real-time deadline because loading and saving finish off the main thread.
 */
package com.altavio.android.tudodo.ui.material

import android.Manifest
import app.media.TestMediaStore
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.media.MediaSaver
import app.util.ClipboardUtils
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.TestBackend
import com.altavio.android.tudodo.data.helper.MaterialDataHelper
import com.altavio.android.tudodo.data.model.MaterialInfoModel
import com.altavio.android.tudodo.data.model.UserModel
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MaterialActivityTest {

    /**
     * A getter, so every access reads the application Robolectric creates for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Three byte arrays with different contents and lengths, so a saved file can be matched to
     * exactly one source picture.
     */
    private val pictures = mapOf("/a.png" to byteArrayOf(1, 2, 3), "/b.png" to byteArrayOf(4, 5), "/c.png" to byteArrayOf(6))
    private lateinit var server: HttpServer
    private lateinit var gallery: TestMediaStore
    private val base get() = "http://127.0.0.1:${server.address.port}"

    @Before
    fun setUp() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                val page = "<html><head><title>今天的文案</title></head><body>" +
                    pictures.keys.joinToString("") { "<img src=\"$it\">" } + "</body></html>"
                // Any path that is not a picture, including /post and /gone, gets the HTML page
                // with the three img tags.
                val body = pictures[exchange.requestURI.path] ?: page.toByteArray()
                // /gone answers 404, although it still sends the page body; the typed-link test
                // uses it to make a parse fail.
                exchange.sendResponseHeaders(if (exchange.requestURI.path == "/gone") 404 else 200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        // Registered again for every test, so rows from one test are never seen by the next.
        gallery = TestMediaStore.register()
        // Granting storage permissions up front means a save goes straight to writing instead of
        // stopping at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        ShadowLog.clear()
    }

    @After
    fun tearDown() {
        server.stop(0)
    }

    /**
     * Each round idles the main looper before testing the condition, then sleeps 20 ms so
     * background threads can progress; after 8 s of real time check() throws with the awaited
     * item's name.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 8_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /**
     * The auth code stored on the user is the one parse() later passes to MaterialDataHelper.
     */
    private fun login() = TestBackend.signIn(authCode = "auth-code")

    private fun becomeMember(user: UserModel) = TestBackend.buyMembership(user)

    /** Opens the material screen the way the main screen does after its parse. */
    private fun open(model: MaterialInfoModel): Activity {
        // A throwaway host activity calls the real start(); the application's shadow records the
        // started intent, and MaterialActivity is then built from that intent so its extras match
        // what start() writes.
        MaterialActivity.start(Robolectric.buildActivity(Activity::class.java).setup().get(), "$base/post", model)
        val intent: Intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(MaterialActivity::class.java, intent).setup().get()
    }

    private fun parse(user: UserModel): MaterialInfoModel {
        var model: MaterialInfoModel? = null
        // The callback may arrive on another thread, so the result is captured in a local and
        // polled by waitFor instead of being returned directly.
        MaterialDataHelper.loadMaterialInfoData(user.objectId!!, user.authCode, "$base/post", { model = it })
        waitFor("the parse") { model != null }
        return model!!
    }

    private fun Activity.page(position: Int): Fragment {
        val material = (this as MaterialActivity).supportFragmentManager.findFragmentById(R.id.container_layout)!!
        // Setting currentItem makes ViewPager2 create that page's fragment, which
        // FragmentStateAdapter adds to the child fragment manager under the tag "f" plus its item
        // id.
        material.requireView().findViewById<ViewPager2>(R.id.view_pager).currentItem = position
        // The wait is on the fragment's view, not just the fragment, because the caller
        // immediately calls requireView().
        waitFor("page $position") { material.childFragmentManager.findFragmentByTag("f$position")?.view != null }
        return material.childFragmentManager.findFragmentByTag("f$position")!!
    }

    private fun click(view: View) {
        // Advancing the clock one second before every tap gets past the single-click interval;
        // assertTrue fails when the view has no click listener at all.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        assertTrue(view.performClick())
    }

    /**
     * Consumes the next started intent and returns its class name, or null when nothing was
     * started.
     */
    private fun started(): String? = shadowOf(app).nextStartedActivity?.component?.className

    @Test
    fun theParsedMaterialFillsTheTabsAndAMemberSavesThePictureIntoTheGallery() {
        val user = login()
        becomeMember(user)
        val activity = open(parse(user))

        // a picture set opens on the first tab, its pages counted; the other tabs hold the grid and the caption
        val pager = activity.findViewById<ViewPager2>(R.id.view_pager)
        // A picture set (type 1 from the parse) opens on tab 0.
        assertEquals(0, pager.currentItem)
        val single = activity.page(0).requireView()
        // "1/3" shows the first of the three pictures served by the post page.
        waitFor("the pictures") { single.findViewById<TextView>(R.id.page_view).text.toString() == "1/3" }
        assertEquals("$base/post", activity.findViewById<EditText>(R.id.edit_view).text.toString())

        click(single.findViewById(R.id.save_view))
        waitFor("the saved file") { ShadowToast.showedToast("保存文件成功") }
        // single() also checks that the save wrote exactly one gallery row.
        val saved = gallery.rows.values.single()
        assertEquals("Pictures/MediaAlbum", saved.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        // IS_PENDING 0 means the row was published after its file was written.
        assertEquals(0, saved.getAsInteger(MediaStore.MediaColumns.IS_PENDING))
        // The bytes match /a.png, the first picture, which is the one showing when save is tapped.
        assertTrue(pictures.getValue("/a.png").contentEquals(File(saved.getAsString(MediaStore.MediaColumns.DATA)).readBytes()))

        val grid = activity.page(1).requireView().findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the grid") { grid.adapter?.itemCount == 3 }
        val caption = activity.page(3).requireView().findViewById<EditText>(R.id.writing_edit_view)
        // The caption tab holds the page title from the server's HTML.
        waitFor("the caption") { caption.text.toString() == "今天的文案" }
    }

    @Test
    fun savingSendsNobodyToLoginAndANonMemberToTheMemberPageWithoutADownload() {
        // Built directly, without a parse, so the test needs no member user to reach the screen.
        val model = MaterialInfoModel(200, "success", 1, "127.0.0.1", "", "$base/a.png", "今天的文案", mutableListOf("$base/a.png"))
        val activity = open(model)
        val single = activity.page(0).requireView()
        waitFor("the picture") { single.findViewById<View>(R.id.page_view).visibility == View.VISIBLE }
        // Drains whatever opening the screen queued, so the asserts below see only starts caused
        // by the save taps.
        started()

        click(single.findViewById(R.id.save_view))
        // With no user signed in, saving goes to AccountActivity.
        assertEquals(com.altavio.android.tudodo.ui.account.AccountActivity::class.java.name, started())

        login()
        click(single.findViewById(R.id.save_view))
        // A signed-in user who is not a member is sent to MemberPaymentActivity.
        assertEquals(com.altavio.android.tudodo.ui.payment.MemberPaymentActivity::class.java.name, started())

        // A short real-time pause then an idle gives any download started in the background time
        // to finish, so the three empty checks below would catch it.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(gallery.rows.isEmpty())
        assertEquals(0, ShadowToast.shownToastCount())
        // The cache directory holds no IMG_ files, so nothing was even downloaded.
        assertTrue(MediaSaver.getCacheDirectory()!!.listFiles()!!.none { it.name.startsWith("IMG_") })
    }

    @Test
    fun theTwoSelectedPicturesAreBothSaved() {
        becomeMember(login())
        val model = MaterialInfoModel(200, "success", 1, "127.0.0.1", "", "$base/a.png", "", pictures.keys.map { base + it }.toMutableList())
        val activity = open(model)
        val grid = activity.page(1).requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // childCount is checked as well because getChildAt below needs the rows laid out, not just
        // counted by the adapter.
        waitFor("the grid") { grid.adapter?.itemCount == 3 && grid.childCount == 3 }

        click(grid.getChildAt(0).findViewById(R.id.check_box_view))
        // Selects the first and third rows, which hold /a.png and /c.png.
        click(grid.getChildAt(2).findViewById(R.id.check_box_view))
        click(activity.page(1).requireView().findViewById(R.id.save_view))

        waitFor("the saved files") { ShadowToast.showedToast("保存文件成功") && gallery.rows.size == 2 }
        // Contents are compared as lists inside a set, because arrays compare by identity and the
        // two saves may finish in either order.
        val saved = gallery.rows.values.map { File(it.getAsString(MediaStore.MediaColumns.DATA)).readBytes().toList() }.toSet()
        assertEquals(setOf(pictures.getValue("/a.png").toList(), pictures.getValue("/c.png").toList()), saved)
    }

    @Test
    fun theCaptionIsCopiedAndAnEmptyOneHasItsMessage() {
        login()
        val model = MaterialInfoModel(200, "success", 1, "127.0.0.1", "", "", "今天的文案", mutableListOf("$base/a.png"))
        val activity = open(model)
        val page = activity.page(3).requireView()
        val caption = page.findViewById<EditText>(R.id.writing_edit_view)
        waitFor("the caption") { caption.text.toString() == "今天的文案" }

        click(page.findViewById(R.id.copy_writing_view))
        // The toast is read right after the tap, so the copy happens synchronously on the click.
        assertEquals("复制文案成功！", ShadowToast.getTextOfLatestToast())
        assertEquals("今天的文案", ClipboardUtils.getText(app).toString())

        // Emptying the field shows that the copy reads the edited text, not the caption the model
        // arrived with.
        caption.setText("")
        click(page.findViewById(R.id.copy_writing_view))
        assertEquals("文案内容不能为空！", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aTypedLinkIsParsedAgainAndOneThatFailsOpensInTheBrowser() {
        login()
        // A type-2 model with a video URL and no picture list opens on tab 2.
        val activity = open(MaterialInfoModel(200, "success", 2, "127.0.0.1", "$base/v.mp4", "$base/a.png", "", null))
        assertEquals(2, activity.findViewById<ViewPager2>(R.id.view_pager).currentItem)
        val field = activity.findViewById<EditText>(R.id.edit_view)

        // The link is embedded in other words; /gone returns 404, so the parse fails and the
        // screen opens BrowserActivity with just the extracted URL.
        field.setText("看看这个 $base/gone 复制打开")
        click(activity.findViewById(R.id.search_view))
        waitFor("the browser") { shadowOf(app).peekNextStartedActivity() != null }
        val browser = shadowOf(app).nextStartedActivity
        assertEquals(com.altavio.android.tudodo.ui.browser.BrowserActivity::class.java.name, browser.component?.className)
        assertEquals("$base/gone", browser.getStringExtra("url_data_key"))

        // a video has no picture grid, until the typed picture set arrives
        val grid = activity.page(1).requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // For a video the grid has no items and is hidden.
        waitFor("the empty grid") { grid.adapter?.itemCount == 0 && !grid.isShown }
        field.setText("$base/post")
        click(activity.findViewById(R.id.search_view))
        // Typing the post's address again reparses it, and the grid fills with its three pictures
        // and shows.
        waitFor("the new pictures") { grid.adapter?.itemCount == 3 && grid.isShown }
        // The successful reparse starts no other activity.
        assertEquals(null, started())
    }
}
