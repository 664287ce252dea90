/*
 * Checks that BrowserActivity keeps link navigation inside its own view and that back steps
 * through page history before closing. The test starts the activity from the intent built by its
 * start method. It then reaches the system WebView held in the web_view container and uses the
 * Robolectric shadow to read loaded URLs and to fill the history by hand.
 */
package com.altavio.android.tudodo.ui.browser

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import com.altavio.android.tudodo.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BrowserActivityTest {

    /**
     * A main-frame GET request with a user gesture, as a tapped link produces; only the URL
     * carries test data.
     */
    private fun linkTo(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun linksOpenInTheSameViewAndBackWalksTheHistoryBeforeLeaving() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        val first = "http://127.0.0.1/hot.html"
        BrowserActivity.start(caller, first)
        val intent = shadowOf(caller).nextStartedActivity
        val activity = Robolectric.buildActivity(BrowserActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // the X5 view shows its page in the system WebView it holds
        val webView = activity.findViewById<FrameLayout>(R.id.web_view).getChildAt(0) as WebView
        val engine = shadowOf(webView)
        assertEquals(first, engine.lastLoadedUrl)
        // History is filled entry by entry, so back navigation here walks only the pages pushed by
        // the test.
        engine.pushEntryToHistory(first)

        // a link on the page loads in this view
        val second = "http://127.0.0.1/item.html"
        // true means the view handled the link itself, loading it in place.
        assertTrue(engine.webViewClient.shouldOverrideUrlLoading(webView, linkTo(second)))
        assertEquals(second, engine.lastLoadedUrl)
        engine.pushEntryToHistory(second)

        // system back returns to the first page, then leaves
        activity.onBackPressed()
        // The first back steps one history entry and keeps the activity open; the second, with no
        // earlier entry, finishes it.
        assertEquals(first, webView.originalUrl)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
