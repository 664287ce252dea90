/*
 * Tests BaseFragment's visibility callbacks with a minimal page built on the loading-dialog
 * binding. PageFragment records each callback in shown. Each test drives the host activity through
 * pause, resume, hide and show, then compares that list with the expected one. The first-visible
 * callback reads the binding, so the tests also confirm that the binding already exists when that
 * callback fires.
 */
package com.altavio.android.tudodo.common.app

import android.app.Application
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.databinding.DialogLoadingBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ComponentFragmentTest {

    class PageFragment : BaseFragment<DialogLoadingBinding>() {
        /**
         * Records callbacks in order: "first:" plus the message text for the first show, and
         * "again" for each later one.
         */
        val shown = mutableListOf<String>()

        override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
            DialogLoadingBinding.inflate(inflater, container, false)

        // like the screens' first-show loads, it reads the binding
        override fun onFirstVisible() {
            shown += "first:" + binding.messageView.text
        }

        override fun onVisibleAgain() {
            shown += "again"
        }
    }

    /**
     * Builds and resumes a plain FragmentActivity, then adds the page under the tag "page";
     * commitNow runs the transaction synchronously, so the callbacks have fired on return.
     */
    private fun host(hidden: Boolean = false) =
        Robolectric.buildActivity(FragmentActivity::class.java).setup().also { controller ->
            val fragment = PageFragment()
            controller.get().supportFragmentManager.beginTransaction().apply {
                add(android.R.id.content, fragment, "page")
                // Adding and hiding in one transaction means the page is never visible.
                if (hidden) hide(fragment)
            }.commitNow()
        }

    private fun FragmentActivity.page() = supportFragmentManager.findFragmentByTag("page") as PageFragment

    @Test
    fun theFirstShowLoadsOnceAndAReturnIsAReShow() {
        val controller = host()
        val page = controller.get().page()
        // The expected entry holds the layout's default message text, showing the binding was
        // inflated when onFirstVisible ran.
        val first = "first:" + page.getString(R.string.loading_dialog_default_text)
        assertEquals(listOf(first), page.shown)

        // Pausing adds nothing; the resume after it counts as a re-show, not a second first show.
        controller.pause()
        assertEquals(1, page.shown.size)
        controller.resume()
        assertEquals(listOf(first, "again"), page.shown)
    }

    @Test
    fun aHiddenOrPausedFragmentDoesNotLoadUntilShown() {
        val controller = host(hidden = true)
        val page = controller.get().page()
        assertEquals(emptyList<String>(), page.shown)

        // Showing while paused must not load: the first show waits for the resume below.
        controller.pause()
        controller.get().supportFragmentManager.beginTransaction().show(page).commitNow()
        assertEquals(emptyList<String>(), page.shown)

        controller.resume()
        // Exactly one entry means the deferred show fired as the first show and not as a re-show.
        assertEquals(1, page.shown.size)
    }
}
