/*
 * Checks throttling through ClickableTextSpan on one view. Two clicks less than
 * SingleClickGuard.interval apart count once, and a click a full interval after the first counts
 * again. Time moves only as idleFor advances the main looper's clock.
 */
package app.util

import android.app.Application
import android.os.Looper
import android.view.View
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ui.extensions.ClickableTextSpan

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SingleClickGuardTest {

    @Test
    fun aSecondClickInsideTheIntervalIsDroppedAndOneAfterItRuns() {
        var clicks = 0
        // the protocol links' span, throttled by SingleClickGuard with its default interval
        val span = ClickableTextSpan(clickListener = { clicks++ })
        val widget = View(RuntimeEnvironment.getApplication())

        // a device's uptime is far past one interval; Robolectric's clock starts near 0
        idle(SingleClickGuard.interval)
        span.onClick(widget)
        // With interval I, this click comes I - 100 ms after the first, which is 100 ms short, so
        // it is dropped.
        idle(SingleClickGuard.interval - 100)
        span.onClick(widget)
        assertEquals(1, clicks)

        // 100 ms more makes the gap exactly I, which the guard accepts.
        idle(100)
        span.onClick(widget)
        assertEquals(2, clicks)
    }

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
}
