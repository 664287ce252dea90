/*
 * Robolectric tests open ProtocolActivity through its start() helper, passing a URL and a title,
 * and check what the page does with them. A non-empty URL must be loaded into the WebView under
 * the given title. An empty one must make the page finish straight away.
 */
package com.altavio.android.tudodo.ui.protocol

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import com.altavio.android.tudodo.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProtocolActivityTest {

    /** Starts the page as a caller does, through ProtocolActivity.start from another activity. */
    private fun open(url: String, title: String): ProtocolActivity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ProtocolActivity.start(caller, url, title)
        val intent = shadowOf(caller).nextStartedActivity
        val activity = Robolectric.buildActivity(ProtocolActivity::class.java, intent).setup().get()
        // Runs whatever the page posted while starting, such as the load or the finish, before the
        // caller inspects it.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun anAgreementLoadsItsUrlUnderItsTitle() {
        val url = "http://127.0.0.1/user_agreement.html"
        val activity = open(url, "User agreement")

        val webView = activity.findViewById<WebView>(R.id.web_view)
        // The WebView shadow records the last URL passed to it, so no real network load is needed.
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        assertEquals("User agreement", activity.findViewById<TextView>(R.id.title_view).text.toString())
    }

    @Test
    fun aPageWithoutUrlFinishesAtOnce() {
        // An empty URL must finish the page during setup, before anything is loaded.
        assertTrue(open("", "User agreement").isFinishing)
    }
}
