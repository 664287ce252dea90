/*
 * Tests the privacy notice that LauncherActivity shows: agreeing records consent and moves on to
 * MainActivity, disagreeing ends the app, and a later launch skips the notice. launch builds and
 * resumes the activity, then idles the main looper so the dialog or the start of MainActivity has
 * happened before the test looks. Dialogs are found through ShadowDialog, which is why the test
 * resets it before launching a second time.
 */
package com.altavio.android.tudodo.ui.launcher

import android.os.Looper
import android.os.Process
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.privacy.PrivacyConsent
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {

    @Before
    fun pastTheClickInterval() {
        // Moves the fake clock a second on before each test so the first click lands past the
        // single-click interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun launch() = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun privacyNoticeUntilAgreedThenStraightToHome() {
        val first = launch()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<TextView>(R.id.content_view).text.contains(first.getString(R.string.privacy_dialog_description_three_text)))
        first.onBackPressed()
        // Back cannot dismiss the notice: the activity stays open and starts nothing.
        assertFalse("Back does nothing", first.isFinishing)
        assertNull(shadowOf(first).nextStartedActivity)

        // Agreeing both stores consent and moves on to MainActivity, finishing the launcher.
        dialog.findViewById<TextView>(R.id.agree_view).performClick()
        assertTrue(PrivacyConsent.isAgreed())
        assertEquals(MainActivity::class.java.name, shadowOf(first).nextStartedActivity.component!!.className)
        assertTrue(first.isFinishing)

        // Clearing the recorded dialogs means any dialog found after the second launch was opened
        // by that launch.
        ShadowDialog.reset()
        val second = launch()
        assertNull("no notice once agreed", ShadowDialog.getLatestDialog())
        assertEquals(MainActivity::class.java.name, shadowOf(second).nextStartedActivity.component!!.className)
    }

    @Test
    fun disagreeEndsTheApp() {
        val activity = launch()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.disagree_view).performClick()
        assertFalse(PrivacyConsent.isAgreed())
        assertTrue(activity.isFinishing)
        // Disagreeing also kills the process, as recorded by ShadowProcess.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp")
    fun privacyNoticeShowsAtItsLayoutWidthWithBothButtons() {
        val activity = launch()
        val dialog = ShadowDialog.getLatestDialog()
        val notice = dialog.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        // 300dp is converted to pixels with the screen density, so the notice must be at least
        // that wide on this 360dp-wide configuration.
        assertTrue(notice.width >= 300 * activity.resources.displayMetrics.density)
        // Each button must take at least a third of the notice's width, so neither is squeezed by
        // the other.
        listOf(R.id.disagree_view, R.id.agree_view).forEach { assertTrue(dialog.findViewById<View>(it).width >= notice.width / 3) }
    }
}
