/*
 * Drives the home screen under Robolectric and checks which activity each action starts, first as
 * a guest and then after TestBackend.signIn(). Tests build MainActivity, tap its five tool cells,
 * its avatar and its search button, and read the resulting intent from the activity's shadow. Link
 * parsing runs against a local HttpServer that serve() starts on demand and the @After hook stops.
 * setUp moves the main looper on and waits for the backend before any screen exists, so the
 * polling helpers, which go through TestBackend.await, have something to wait on.
 */
package com.altavio.android.tudodo.ui.main

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.TestBackend
import com.altavio.android.tudodo.data.model.MaterialInfoModel
import com.altavio.android.tudodo.ui.account.AccountActivity
import com.altavio.android.tudodo.ui.browser.BrowserActivity
import com.altavio.android.tudodo.ui.compress.PictureCompressActivity
import com.altavio.android.tudodo.ui.material.MaterialActivity
import com.altavio.android.tudodo.ui.modify.ModifyMd5Activity
import com.altavio.android.tudodo.ui.personal.PersonalActivity
import com.altavio.android.tudodo.ui.protocol.ProtocolActivity
import com.altavio.android.tudodo.ui.slice.PictureSliceActivity
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Nullable because only the parse test calls serve(); the other tests leave it null.
     */
    private var server: HttpServer? = null

    @Before
    fun setUp() {
        // past the single-click guard's interval, so the first taps count
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Blocks until the test backend is up, so the sign-in and parse calls made later in a test
        // have a backend to reach.
        TestBackend.awaitStartup()
    }

    @After
    fun stopServer() {
        // The safe call makes this a no-op for tests that never served a page; stop(0) closes the
        // server without waiting for open exchanges.
        server?.stop(0)
    }

    /**
     * TestBackend.await keeps waiting while its block returns null, as with the view-holder lookup
     * in tapCell, so takeIf maps false to null and true to a non-null value.
     */
    private fun idleUntil(what: String, condition: () -> Boolean) = TestBackend.await(what) { condition().takeIf { it } }

    private fun signIn() = TestBackend.signIn()

    /**
     * setup() takes the activity through create, start and resume, so its views and click
     * listeners exist when the test taps them.
     */
    private fun home(): Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * nextStartedActivity removes the intent from the shadow's queue, so each call returns the
     * next start, or null if there is none.
     */
    private fun Activity.started(): Intent = shadowOf(this).nextStartedActivity

    private fun Activity.tapCell(position: Int): Intent {
        val grid = findViewById<RecyclerView>(R.id.recycler_view)
        // The grid fills in asynchronously; waiting for exactly five items keeps a tap from
        // landing before the cells exist.
        idleUntil("the tools") { grid.adapter?.itemCount == 5 }
        grid.scrollToPosition(position)
        // scrollToPosition only requests a layout, so the view holder for an off-screen position
        // appears only after a later pass, hence this wait.
        TestBackend.await("the cell") { grid.findViewHolderForAdapterPosition(position) }
        grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return started()
    }

    private fun Activity.search(text: String) {
        // a second search waits out the single-click interval, as a person does
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        findViewById<EditText>(R.id.edit_view).setText(text)
        // Clicks the search button; the link is taken from the EditText set just above.
        findViewById<android.view.View>(R.id.search_view).performClick()
    }

    @Test
    fun toolsOpenTheirScreensAndAskForLoginFirst() {
        val guest = home()
        // As a guest, cells 0 and 4 open their screens directly, and cells 1 to 3 send the user to
        // AccountActivity first.
        assertEquals(BrowserActivity::class.java.name, guest.tapCell(0).component!!.className)
        assertEquals(AccountActivity::class.java.name, guest.tapCell(1).component!!.className)
        assertEquals(AccountActivity::class.java.name, guest.tapCell(2).component!!.className)
        assertEquals(AccountActivity::class.java.name, guest.tapCell(3).component!!.className)
        assertEquals(ProtocolActivity::class.java.name, guest.tapCell(4).component!!.className)
        guest.findViewById<android.view.View>(R.id.avatar_view).performClick()
        assertEquals(PersonalActivity::class.java.name, guest.started().component!!.className)

        signIn()
        // A new activity is built after signing in instead of reusing the guest one.
        val user = home()
        assertEquals(ModifyMd5Activity::class.java.name, user.tapCell(1).component!!.className)
        assertEquals(PictureSliceActivity::class.java.name, user.tapCell(2).component!!.className)
        assertEquals(PictureCompressActivity::class.java.name, user.tapCell(3).component!!.className)
    }

    private fun serve(path: String, html: String): String {
        // Port 0 lets the OS choose a free port, and the returned URL reads the real port back
        // from http.address.
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).also { server = it }
        http.createContext(path) { exchange ->
            val body = html.toByteArray()
            exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        http.start()
        return "http://127.0.0.1:${http.address.port}$path"
    }

    @Test
    fun aSharedLinkOpensTheMaterialScreenOrTheBrowser() {
        signIn()
        // A page carrying an og:video meta tag; the test expects it to parse to a
        // MaterialInfoModel of type 2.
        val videoPage = serve("/v", "<html><head><title>猫</title><meta property=\"og:video\" content=\"http://127.0.0.1/cat.mp4\"></head></html>")
        val home = home()
        // The link sits inside other words, so the search has to pull the URL out of the text
        // before parsing it.
        home.search("看看这个 $videoPage 好玩")
        // peekNextStartedActivity leaves the intent queued, so started() on the next line still
        // receives it.
        idleUntil("the parse") { shadowOf(home).peekNextStartedActivity() != null }
        val material = home.started()
        assertEquals(MaterialActivity::class.java.name, material.component!!.className)
        assertEquals(2, (material.getSerializableExtra(MaterialActivity.EXTRA_MATERIAL_INFO) as MaterialInfoModel).type)

        val plainPage = serve("/p", "<html><head><title>no media</title></head><body>text</body></html>")
        // A page with no media falls back to BrowserActivity, which gets the exact URL that was
        // typed.
        home.search(plainPage)
        idleUntil("the parse") { shadowOf(home).peekNextStartedActivity() != null }
        val browser = home.started()
        assertEquals(BrowserActivity::class.java.name, browser.component!!.className)
        assertEquals(plainPage, browser.getStringExtra(BrowserActivity.URL_DATA_KEY))
    }

    @Test
    fun searchBranches() {
        val guest = home()
        // A guest's search is routed to AccountActivity right away, with no wait and no request to
        // the server.
        guest.search("http://127.0.0.1/x")
        assertEquals(AccountActivity::class.java.name, guest.started().component!!.className)

        signIn()
        val home = home()
        // Empty input and text without a link each end in their own toast, not in a started
        // activity.
        home.search("")
        idleUntil("the message") { ShadowToast.getTextOfLatestToast() == "需要解析的地址不能为空！" }
        home.search("没有链接的文字")
        idleUntil("the message") { ShadowToast.getTextOfLatestToast() == "解析的地址不合法！" }
    }
}
