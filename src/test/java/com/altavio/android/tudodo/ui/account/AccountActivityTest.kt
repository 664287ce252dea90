package com.altavio.android.tudodo.ui.account

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.TestBackend
import com.altavio.android.tudodo.common.app.BaseApplication
import com.altavio.android.tudodo.data.model.UserModel
import com.altavio.android.tudodo.event.EventViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import user.UserSession
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AccountActivityTest {

    private val mobile = "13812345678"

    /**
     * Without this wait Bmob may still hold an earlier test's context.
     */
    @Before
    fun waitForBmob() = TestBackend.awaitStartup()

    private fun open(): AccountActivity {
        // A throwaway caller lets start build its real intent, which the shadow captures instead
        // of launching it.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        AccountActivity.start(caller)
        val intent = shadowOf(caller).nextStartedActivity
        return Robolectric.buildActivity(AccountActivity::class.java, intent).setup().get()
    }

    /**
     * Advances the fake clock by millis and runs whatever falls due; with zero it only runs tasks
     * already due.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** A person's tap: some time after the last one, so the single-click guard takes it. */
    private fun tap(view: View) {
        // Moving a second on first puts this click past the single-click interval counted from the
        // previous click.
        idle(1_000)
        view.performClick()
        idle()
    }

    /** Bmob answers on the main thread from its io threads. */
    private fun waitFor(what: String, condition: () -> Boolean) {
        // Five-second wall-clock deadline; each round sleeps so other threads can post, then idles
        // to run what they posted.
        val deadline = System.currentTimeMillis() + 5_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            Thread.sleep(10)
            idle()
        }
    }

    private fun Activity.text(id: Int, value: String) = findViewById<EditText>(id).setText(value)

    /**
     * Only the newest toast is compared, so an earlier matching toast stops counting once another
     * has been shown.
     */
    private fun toastIs(id: Int) = ShadowToast.getTextOfLatestToast() == RuntimeEnvironment.getApplication().getString(id)

    private fun requestCode(activity: AccountActivity): String {
        activity.text(R.id.mobile_edit_view, mobile)
        tap(activity.findViewById<View>(R.id.send_code_view))
        // Both conditions are needed: the log line shows a code was sent, and the toast shows the
        // screen handled the answer.
        waitFor("the code") { ShadowLog.getLogsForTag("BmobSMS").isNotEmpty() && toastIs(R.string.account_module_send_successfully) }
        return ShadowLog.getLogsForTag("BmobSMS").last().msg.takeLast(6)
    }

    @Test
    fun aPersonLogsInWithTheCodeSentToTheirPhone() {
        val app = RuntimeEnvironment.getApplication()
        val posted = mutableListOf<UserModel>()
        // Observes the EventViewModel in the application's ViewModel store, so the test sees the
        // user posted app-wide after login.
        ViewModelProvider((app as BaseApplication).getAppViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(app))[EventViewModel::class.java]
            .updateUserModelLiveData.observeForever { posted += it }
        val activity = open()

        val code = requestCode(activity)
        // the number is locked and the button counts down
        assertFalse(activity.findViewById<EditText>(R.id.mobile_edit_view).isEnabled)
        val sendView = activity.findViewById<TextView>(R.id.send_code_view)
        assertFalse(sendView.isEnabled)
        // Right after sending, the button shows the resend text filled with 60.
        assertEquals(activity.getString(R.string.account_module_resend_code_text, 60), sendView.text.toString())
        // A full 60 seconds of fake time ends the countdown, which re-enables the button and
        // restores its text.
        idle(60_000)
        assertTrue(sendView.isEnabled)
        assertEquals(activity.getString(R.string.account_module_send_code_text), sendView.text.toString())

        // logging in before ticking the agreement asks for it; agreeing ticks the box
        activity.text(R.id.code_edit_view, code)
        tap(activity.findViewById<View>(R.id.mobile_login_view))
        // A login without the agreement ticked opens a dialog instead of logging in.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        tap(dialog.findViewById<View>(R.id.agree_view))
        assertTrue(activity.findViewById<CheckBox>(R.id.protocol_check_box).isChecked)
        // Agreeing only ticks the box, so no one is signed in yet and a second tap is needed.
        assertNull(UserSession.currentUser())

        tap(activity.findViewById<View>(R.id.mobile_login_view))
        // Finishing the activity is the sign that the login completed.
        waitFor("the login") { activity.isFinishing }
        assertEquals(mobile, UserSession.currentUser()!!.mobilePhoneNumber)
        // single shows that the user was posted exactly once.
        assertEquals(mobile, posted.single().mobilePhoneNumber)
        assertTrue(toastIs(R.string.account_module_login_successful))
    }

    @Test
    fun aBadNumberOrAWrongCodeIsRefusedAndTheCodeFieldStaysEditable() {
        val activity = open()
        // Ticking the agreement directly lets the login taps below reach the form's checks instead
        // of the dialog.
        activity.findViewById<CheckBox>(R.id.protocol_check_box).isChecked = true
        val codeView = activity.findViewById<EditText>(R.id.code_edit_view)
        val sendView = activity.findViewById<View>(R.id.send_code_view)

        tap(sendView)
        assertTrue(toastIs(R.string.account_module_mobile_can_not_be_empty))
        activity.text(R.id.mobile_edit_view, "1381234")
        tap(sendView)
        assertTrue(toastIs(R.string.account_module_mobile_mistaken))
        assertTrue(ShadowLog.getLogsForTag("BmobSMS").isEmpty())

        // a login refused by the form's checks leaves the code field editable
        activity.text(R.id.code_edit_view, "123456")
        // The number is still the seven-digit one, so the form refuses the login before any
        // request is sent.
        tap(activity.findViewById<View>(R.id.mobile_login_view))
        assertTrue(toastIs(R.string.account_module_mobile_mistaken))
        assertTrue(codeView.isEnabled)

        // a well-formed code that is not the one sent fails the login
        val code = requestCode(activity)
        // Picks a six-digit code that cannot equal the real one.
        activity.text(R.id.code_edit_view, if (code == "000000") "111111" else "000000")
        tap(activity.findViewById<View>(R.id.mobile_login_view))
        waitFor("the failure") { toastIs(R.string.account_module_login_failed) }
        assertTrue(codeView.isEnabled)
        assertFalse(activity.isFinishing)
        assertNull(UserSession.currentUser())
    }
}
