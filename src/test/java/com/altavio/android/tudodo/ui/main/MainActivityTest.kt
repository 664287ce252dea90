package com.altavio.android.tudodo.ui.main

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import cn.bmob.v3.BmobSMS
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.QueryListener
import cn.bmob.v3.listener.SaveListener
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.data.model.MaterialInfoModel
import com.altavio.android.tudodo.data.model.UserModel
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
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import user.UserSession
import java.net.InetSocketAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private var server: HttpServer? = null

    @Before
    fun pastTheClickInterval() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @After
    fun stopServer() {
        server?.stop(0)
    }

    private fun idleUntil(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            Thread.sleep(10)
        }
    }

    /** Logs in through the backend stand-in with the SMS code it writes to the log. */
    private fun signIn() {
        val phone = "13900000000"
        val sent = ShadowLog.getLogsForTag("BmobSMS").size
        BmobSMS.requestSMSCode(phone, "注册验证码", object : QueryListener<Int?>() {
            override fun done(result: Int?, e: BmobException?) {}
        })
        idleUntil("the SMS code") { ShadowLog.getLogsForTag("BmobSMS").size > sent }
        val code = ShadowLog.getLogsForTag("BmobSMS").last().msg.takeLast(6)
        UserModel(authCode = "device-auth-code").apply { mobilePhoneNumber = phone }
            .signOrLogin(code, object : SaveListener<UserModel>() {
                override fun done(result: UserModel?, e: BmobException?) {}
            })
        idleUntil("the sign-in") { UserSession.isLoggedIn() }
    }

    private fun home(): Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun Activity.started(): Intent = shadowOf(this).nextStartedActivity

    private fun Activity.tapCell(position: Int): Intent {
        val grid = findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil("the tools") { grid.findViewHolderForAdapterPosition(position) != null }
        grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return started()
    }

    private fun Activity.search(text: String) {
        findViewById<EditText>(R.id.edit_view).setText(text)
        findViewById<android.view.View>(R.id.search_view).performClick()
    }

    @Test
    fun toolsOpenTheirScreensAndAskForLoginFirst() {
        val guest = home()
        assertEquals(BrowserActivity::class.java.name, guest.tapCell(0).component!!.className)
        assertEquals(AccountActivity::class.java.name, guest.tapCell(1).component!!.className)
        assertEquals(AccountActivity::class.java.name, guest.tapCell(2).component!!.className)
        assertEquals(AccountActivity::class.java.name, guest.tapCell(3).component!!.className)
        assertEquals(ProtocolActivity::class.java.name, guest.tapCell(4).component!!.className)
        guest.findViewById<android.view.View>(R.id.avatar_view).performClick()
        assertEquals(PersonalActivity::class.java.name, guest.started().component!!.className)

        signIn()
        val user = home()
        assertEquals(ModifyMd5Activity::class.java.name, user.tapCell(1).component!!.className)
        assertEquals(PictureSliceActivity::class.java.name, user.tapCell(2).component!!.className)
        assertEquals(PictureCompressActivity::class.java.name, user.tapCell(3).component!!.className)
    }

    private fun serve(path: String, html: String): String {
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
        val videoPage = serve("/v", "<html><head><title>猫</title><meta property=\"og:video\" content=\"http://127.0.0.1/cat.mp4\"></head></html>")
        val home = home()
        home.search("看看这个 $videoPage 好玩")
        idleUntil("the parse") { shadowOf(home).peekNextStartedActivity() != null }
        val material = home.started()
        assertEquals(MaterialActivity::class.java.name, material.component!!.className)
        assertEquals(2, (material.getSerializableExtra(MaterialActivity.EXTRA_MATERIAL_INFO) as MaterialInfoModel).type)

        val plainPage = serve("/p", "<html><head><title>no media</title></head><body>text</body></html>")
        home.search(plainPage)
        idleUntil("the parse") { shadowOf(home).peekNextStartedActivity() != null }
        val browser = home.started()
        assertEquals(BrowserActivity::class.java.name, browser.component!!.className)
        assertEquals(plainPage, browser.getStringExtra(BrowserActivity.URL_DATA_KEY))
    }

    @Test
    fun searchBranches() {
        val guest = home()
        guest.search("http://127.0.0.1/x")
        assertEquals(AccountActivity::class.java.name, guest.started().component!!.className)

        signIn()
        val home = home()
        home.search("")
        idleUntil("the message") { ShadowToast.getTextOfLatestToast() == "需要解析的地址不能为空！" }
        home.search("没有链接的文字")
        idleUntil("the message") { ShadowToast.getTextOfLatestToast() == "解析的地址不合法！" }
    }
}
