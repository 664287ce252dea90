/*
 * Tests the membership purchase screen against the test backend. Packages come from a GoodsInfo
 * JSON table in the app's files, buying loads a payment page into a WebView, and a pause then
 * resume, standing for the return from the payment app, makes the screen query the order. @Before
 * moves the main looper past the click guard and signs a user in. Helpers read the loaded page
 * from disk to check the price and take the order number from its file name. Cases cover the
 * default and tapped selection, unpaid and paid orders, unreadable and empty tables, and a start
 * from the application context.
 */
package com.altavio.android.tudodo.ui.payment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import cn.bmob.v3.AsyncCustomEndpoints
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.TestBackend
import com.altavio.android.tudodo.common.app.BaseApplication
import com.altavio.android.tudodo.data.model.UserModel
import com.altavio.android.tudodo.event.EventViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import user.UserSession
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MemberPaymentActivityTest {

    /**
     * A getter, so every access reads the application created for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The same polling pattern as the other tests, with a 10 s real-time limit because the order
     * round trips take longer.
     */
    private fun idleUntil(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            Thread.sleep(10)
        }
    }

    @Before
    fun signIn() {
        // past the single-click guard's interval, so the first taps count
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        TestBackend.signIn()
    }

    /** The server's GoodsInfo table, replaced by [json]. */
    private fun goodsTable(json: String) =
        File(app.filesDir, "bmob/GoodsInfo.json").apply { parentFile!!.mkdirs() }.writeText(json)

    /** Opened as the home screen and the personal centre open it, then shown until its packages arrive. */
    private fun openScreen(): ActivityController<MemberPaymentActivity> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        MemberPaymentActivity.start(host)
        val intent = shadowOf(host).nextStartedActivity
        // The controller is returned, not the activity, so tests can pause and resume the screen.
        return Robolectric.buildActivity(MemberPaymentActivity::class.java, intent).setup()
    }

    private fun Activity.view(id: Int): View = findViewById(id)

    private fun Activity.cards(): List<View> {
        val list = view(R.id.recycler_view) as RecyclerView
        // Returns only the rows laid out so far, which is enough for the small package lists used
        // here.
        idleUntil("the packages") { list.childCount > 0 }
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun Activity.tap(id: Int) {
        view(id).performClick()
        // Idling after the click runs the work the click posted before the caller checks its
        // effect.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * web_view is a container, and the system WebView is its first child.
     */
    private fun Activity.systemWebView() = (view(R.id.web_view) as ViewGroup).getChildAt(0) as WebView

    /**
     * Null until the screen has loaded a page into the WebView.
     */
    private fun Activity.paymentPage(): String? = shadowOf(systemWebView()).lastLoadedUrl

    private fun Activity.buyAndWaitForThePaymentPage(): String {
        tap(R.id.buy_member_view)
        idleUntil("the payment page") { paymentPage() != null }
        return paymentPage()!!
    }

    /**
     * The payment page is loaded from a local file, so its URL path is read straight from disk.
     */
    private fun pageText(url: String) = File(android.net.Uri.parse(url).path!!).readText()

    private fun outTradeNo(url: String) = File(android.net.Uri.parse(url).path!!).nameWithoutExtension

    @Test
    fun buyingTheShownPackageOpensItsPaymentPageAndAnUnpaidOrderGrantsNothing() {
        val controller = openScreen()
        val activity = controller.get()
        val cards = activity.cards()
        assertEquals(3, cards.size)
        // the last package is shown selected, and it is the one bought
        assertEquals(listOf(false, false, true), cards.map { it.isSelected })

        val page = activity.buyAndWaitForThePaymentPage()
        assertTrue(pageText(page).contains("¥98.0"))
        assertEquals("http://www.member-site.example/", shadowOf(activity.systemWebView()).lastAdditionalHttpHeaders["Referer"])

        // the page hands over to the payment app at once, and the web view asks its client for that address
        val handOver = Regex("url=(weixin://[^\"]+)").find(pageText(page))!!.groupValues[1]
        assertTrue(handOver.endsWith(outTradeNo(page)))
        val webView = activity.systemWebView()
        // Calls the client the way the web view would for that main-frame redirect; the client
        // must close the loading dialog and start an activity for the address instead of loading
        // it.
        shadowOf(webView).webViewClient.shouldInterceptRequest(webView, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(handOver)
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(handOver, shadowOf(activity).nextStartedActivity.dataString)

        // back from the payment app: the order is queried and the server says it is not paid
        controller.pause().resume()
        idleUntil("the payment answer") { ShadowToast.getTextOfLatestToast() == "订单未支付" }
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        val user = UserSession.currentUser()!!
        assertEquals(0, user.vipType)
        assertFalse(UserSession.isMember(app, user))
        // An unpaid order leaves vipType at 0 and the screen open.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aPaidOrderMakesTheUserAMemberTellsTheAppAndClosesTheScreen() {
        val events = mutableListOf<UserModel>()
        // Observes the app-wide EventViewModel forever so that every user update the screen posts
        // is recorded.
        ViewModelProvider((app as BaseApplication).getAppViewModelStore(), ViewModelProvider.NewInstanceFactory())[
            EventViewModel::class.java].updateUserModelLiveData.observeForever { events += it }
        val controller = openScreen()
        val activity = controller.get()
        activity.cards()
        val page = activity.buyAndWaitForThePaymentPage()

        // back before the page handed over: the order's loading box gives way to the query's
        assertTrue(AsyncCustomEndpoints.markOrderPaidForTest(outTradeNo(page)))
        controller.pause().resume()
        idleUntil("the screen to close") { activity.isFinishing }
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })

        assertEquals(app.getString(R.string.payment_module_payment_open_member_success_text), ShadowToast.getTextOfLatestToast())
        val user = UserSession.currentUser()!!
        assertEquals(3, user.vipType)
        assertTrue(UserSession.isMember(app, user))
        // single() checks that exactly one update was posted, carrying the new vipType 3.
        assertEquals(3, events.single().vipType)
    }

    @Test
    fun tappingAPackageSelectsItAloneAndBuysIt() {
        val activity = openScreen().get()
        val cards = activity.cards()
        cards[0].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // cards() is read again after idling so the new selection state is seen; the tapped
        // package is now the only one selected.
        assertEquals(listOf(true, false, false), activity.cards().map { it.isSelected })

        assertTrue(pageText(activity.buyAndWaitForThePaymentPage()).contains("¥12.0"))
    }

    @Test
    fun anUnreadablePackageListShowsTheErrorStateAndRetryLoadsIt() {
        // A table that is not JSON makes the load fail, so the error state shows and the package
        // list stays hidden.
        goodsTable("not json")
        val activity = openScreen().get()
        idleUntil("the error state") { activity.findViewById<View>(R.id.state_error_reload_view)?.isShown == true }
        assertFalse(activity.view(R.id.nested_scroll_view).isShown)

        goodsTable("""[{"objectId": "goods00030", "goodsType": 1, "goodsNum": 30, "total": 12.0, "description": "30天"}]""")
        activity.tap(R.id.state_error_reload_view)
        // After the retry, the only package is selected, since the last card starts selected.
        assertEquals(listOf(true), activity.cards().map { it.isSelected })
        assertTrue(activity.view(R.id.nested_scroll_view).isShown)
    }

    @Test
    fun anEmptyPackageListShowsTheEmptyStateAndBuyingAsksForAPackage() {
        goodsTable("[]")
        val activity = openScreen().get()
        val empty = app.getString(R.string.state_module_empty_text)
        val shown = ArrayList<View>()
        idleUntil("the empty state") {
            // The empty state has no id used here, so it is found by its text and must be shown,
            // not merely present in the layout.
            activity.window.decorView.findViewsWithText(shown, empty, View.FIND_VIEWS_WITH_TEXT)
            shown.any { it.isShown }
        }
        assertFalse(activity.view(R.id.nested_scroll_view).isShown)

        // With no package to buy, tapping buy shows a toast and loads no page.
        activity.tap(R.id.buy_member_view)
        assertEquals(app.getString(R.string.payment_module_select_the_purchased_membership_package_text),
            ShadowToast.getTextOfLatestToast())
        assertEquals(null, activity.paymentPage())
    }

    @Test
    fun startedFromTheApplicationItOpensInATaskOfItsOwn() {
        MemberPaymentActivity.start(app)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(MemberPaymentActivity::class.java.name, intent.component!!.className)
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK, so
        // start() must add it for the application.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }
}
