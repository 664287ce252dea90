/*
 * Robolectric tests drive the personal centre screen end to end against TestBackend. Each test
 * optionally signs in and buys a membership, opens PersonalActivity through the same start() call
 * a home screen uses, then clicks header views, list rows and confirmation dialogs. It then checks
 * the header texts, toasts, clipboard, UserSession and the next activity the screen started. The
 * main looper stays paused, so every helper moves it on explicitly: idle() runs due tasks, await()
 * polls while real background work finishes, and clicks first let a second pass. Backend startup
 * has to complete before any test body runs.
 */
package com.altavio.android.tudodo.ui.personal

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.AppInfo
import app.util.AuthCodeCreator
import app.util.ClipboardUtils
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.TestBackend
import com.altavio.android.tudodo.data.model.UserModel
import com.altavio.android.tudodo.event.EventViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import user.UserSession
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PersonalActivityTest {

    /**
     * idleFor moves the paused main looper's clock forward by millis and runs every task due by
     * then; with the default 0 it runs only what is already due.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Each of up to 400 rounds drains the main looper, returns the first non-null value, or sleeps
     * 25 ms of real time so off-main-thread callbacks can land. That gives about 400 × 25 ms = 10
     * s before the AssertionError naming what was awaited.
     */
    private fun <T> await(what: String, value: () -> T?): T {
        repeat(400) {
            idle()
            value()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * Sign-in, membership purchase and the screen's own loading all go through TestBackend, so its
     * startup must be finished before any test body runs.
     */
    @Before
    fun waitForBmob() = TestBackend.awaitStartup()

    /**
     * The code passed along is built from the phone plus System.nanoTime(), so two sign-ins with
     * the same number pass different inputs to AuthCodeCreator.
     */
    private fun signIn(phone: String) = TestBackend.signIn(phone, AuthCodeCreator.create(phone + System.nanoTime()))

    private fun buyMembership(user: UserModel) = TestBackend.buyMembership(user)

    /** Opens the personal centre as the home avatar does and waits until it leaves the loading state. */
    private fun open(): PersonalActivity {
        // A plain Activity acts as the caller; start() only records the intent on its shadow, and
        // that intent is replayed below to build the real screen.
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        PersonalActivity.start(home)
        val intent = shadowOf(home).nextStartedActivity
        val activity = Robolectric.buildActivity(PersonalActivity::class.java, intent).setup().get()
        val version = activity.findViewById<TextView>(R.id.version_info_view)
        // The version view turning VISIBLE is taken as the sign that loading has finished; await
        // fails the test after its timeout if it never appears.
        await("the page") { version.takeIf { it.visibility == View.VISIBLE } }
        return activity
    }

    private fun PersonalActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The clock moves a second forward before the click so that delayed work from the previous
     * step has run, and idles afterwards to run what the click posted.
     */
    private fun PersonalActivity.clickView(id: Int) {
        idle(1000)
        findViewById<View>(id).performClick()
        idle()
    }

    /**
     * type is a 1-based row number mapped to adapter position type - 1, so clickRow(6) clicks
     * position 5. Scrolling first makes sure that holder is bound; the !! fails the test when it
     * is not.
     */
    private fun PersonalActivity.clickRow(type: Int) {
        val list = findViewById<RecyclerView>(R.id.category_recycler_view)
        list.scrollToPosition(type - 1)
        idle(1000)
        list.findViewHolderForAdapterPosition(type - 1)!!.itemView.performClick()
        idle()
    }

    /**
     * Confirms whatever dialog the last click showed, after letting its show animation time pass.
     */
    private fun clickDialogAgree() {
        idle(1000)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.agree_view).performClick()
        idle()
    }

    /**
     * Signing out and deleting the account must both return the three header texts to their
     * default strings.
     */
    private fun PersonalActivity.assertHeaderReset() {
        assertEquals(getString(R.string.personal_module_username_default_text), text(R.id.username_view))
        assertEquals(getString(R.string.personal_module_user_id_default_text), text(R.id.account_view))
        assertEquals(getString(R.string.personal_module_member_info_date_default_text), text(R.id.member_info_date_view))
    }

    /**
     * Pops the next started intent from the shadow, so each call consumes one; it returns null
     * when nothing was started.
     */
    private fun nextStartedClassName(activity: PersonalActivity): String? =
        shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun theLoggedInMemberIsShownAndSignOutResetsTheHeader() {
        val member = buyMembership(signIn("13800000001"))
        val activity = open()

        assertEquals(activity.getString(R.string.personal_module_username_text, member.objectId), activity.text(R.id.username_view))
        assertEquals(activity.getString(R.string.personal_module_user_id_text, member.objectId), activity.text(R.id.account_view))
        // Only the text of vipTime.date before its first space appears in the header, so a value
        // "d t" is expected as "d".
        val endDate = member.vipTime!!.date!!.substringBefore(" ")
        assertEquals(activity.getString(R.string.personal_module_member_info_date_text, endDate), activity.text(R.id.member_info_date_view))
        val version = activity.getString(R.string.personal_module_version_info_text,
            AppInfo.getVersionName(activity), AppInfo.getChannel(activity))
        assertEquals(version, activity.text(R.id.version_info_view))

        // Row 6 followed by the dialog's agree button is the sign-out path.
        activity.clickRow(6)
        clickDialogAgree()

        assertFalse(UserSession.isLoggedIn())
        activity.assertHeaderReset()
        assertEquals(activity.getString(R.string.personal_module_sign_out_success_text), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun accountDeletionRemovesTheUserThroughTheStandIn() {
        val user = signIn("13800000002")
        val activity = open()

        // Row 5 followed by agree deletes the account; that finishes asynchronously, so the test
        // waits for the success toast instead of asserting at once.
        activity.clickRow(5)
        clickDialogAgree()
        val success = activity.getString(R.string.personal_module_logout_success_text)
        await("the deletion") { ShadowToast.getTextOfLatestToast()?.takeIf { it == success } }

        assertFalse(UserSession.isLoggedIn())
        activity.assertHeaderReset()
        // the row is gone: the same number signs up afresh
        assertNotEquals(user.objectId, signIn("13800000002").objectId)
    }

    @Test
    fun theQqRowCopiesTheNumberWhenNoQqAppIsInstalled() {
        val activity = open()

        activity.clickRow(1)
        // With no app to hand over to, clicking the row must not start an activity; the copy only
        // happens once the dialog is agreed.
        assertNull(nextStartedClassName(activity))
        clickDialogAgree()

        assertEquals(PersonalFragment.QQ_NUMBER, ClipboardUtils.getText(activity).toString())
        assertEquals(activity.getString(R.string.personal_module_copy_qq_number_success_text), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theMemberRowOpensLoginThenTheMemberPageAfterTheUserEvent() {
        val activity = open()

        // Nobody is signed in here, so the member area must send the user to AccountActivity
        // first.
        activity.clickView(R.id.member_info_placeholder_view)
        assertEquals("com.altavio.android.tudodo.ui.account.AccountActivity", nextStartedClassName(activity))

        // the login screen signs in and announces the user app-wide
        val user = signIn("13800000003")
        // Posting the signed-in user on the app-scoped EventViewModel LiveData mirrors what the
        // login screen does. The screen reacts by refreshing the header and then opening
        // MemberPaymentActivity.
        activity.getAppViewModel(EventViewModel::class.java).updateUserModelLiveData.postValue(user)
        // postValue delivers through the main looper, so nothing reaches the observer until this
        // idle.
        idle()

        assertEquals(activity.getString(R.string.personal_module_user_id_text, user.objectId), activity.text(R.id.account_view))
        assertEquals("com.altavio.android.tudodo.ui.payment.MemberPaymentActivity", nextStartedClassName(activity))
    }

    @Test
    fun theMemberRowOpensTheMemberPageForANonMemberAndNothingForAMember() {
        val user = signIn("13800000004")
        val activity = open()
        assertEquals(activity.getString(R.string.personal_module_member_info_date_default_text), activity.text(R.id.member_info_date_view))

        activity.clickView(R.id.member_info_placeholder_view)
        assertEquals("com.altavio.android.tudodo.ui.payment.MemberPaymentActivity", nextStartedClassName(activity))

        // The membership is bought after the page loaded, and the next click must see it and start
        // nothing.
        buyMembership(user)
        activity.clickView(R.id.member_info_placeholder_view)
        assertNull(nextStartedClassName(activity))
    }

    @Test
    fun aRowBoundAgainToAnItemWithoutContentShowsNone() {
        val list = open().findViewById<RecyclerView>(R.id.category_recycler_view)
        val adapter = list.adapter as PersonalCategoryAdapter
        // A fresh holder bound first to position 3 and then to position 0 mimics a recycled row.
        // The second bind must clear the content text that the first one set.
        val row = adapter.onCreateViewHolder(list, 0)
        // the version row, then the customer-service row as a recycled view shows it
        adapter.onBindViewHolder(row, 3)
        assertNotEquals("", row.itemView.findViewById<TextView>(R.id.content_view).text.toString())
        adapter.onBindViewHolder(row, 0)
        assertEquals("", row.itemView.findViewById<TextView>(R.id.content_view).text.toString())
    }
}
