/*
 * Checks that withTemporaryUriPermission runs its block exactly once, with AppContext set to
 * Robolectric's application first. It also checks that the block's exception reaches the caller
 * with its own type and message.
 */
package ui.extensions

import android.app.Application
import android.net.Uri
import app.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UriPermissionExtensionsTest {

    @Test
    fun aFailingBlockRunsOnceAndItsErrorReachesTheCaller() {
        AppContext.init(RuntimeEnvironment.getApplication())
        var runs = 0
        val error = assertThrows(IllegalStateException::class.java) {
            Uri.parse("content://media/external/video/media/1").withTemporaryUriPermission {
                runs++
                throw IllegalStateException("unreadable")
            }
        }
        assertEquals("unreadable", error.message)
        // One run shows the failing block is not run a second time.
        assertEquals(1, runs)
    }
}
