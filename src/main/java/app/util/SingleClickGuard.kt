package app.util

import android.os.SystemClock
import android.view.View

import com.altavio.android.tudodo.R

/**
 * Ignores clicks on a view that follow the previous accepted click too closely.
 */
object SingleClickGuard {
    /**
     * The minimum time interval between single clicks is 0.8 seconds by default.
     */
    const val defaultIntervalMillis = 800L

    /**
     * Interval between two clicks (ms)
     */
    var interval: Long =
        defaultIntervalMillis
        set(value) {
            // Zero or a negative value would let every click through.
            if (value <= 0) throw ValidationException("The single click interval must be greater than 0")
            field = value
        }

    /**
     * True when a click on view is accepted, that is at least interval ms after its last accepted
     * click; the accepted click's time is then stored.
     */
    fun shouldTriggerSimpleClick(view: View, interval: Long): Boolean {

        // The last accepted time lives in a view tag. A missing or non-Long tag counts as 0, so
        // the first click always passes.
        val lastClickTriggerMillis = view.getTag(R.id.tag_single_click_tag_last_click_trigger_millis) as? Long ?: 0L

        // uptimeMillis is monotonic, so wall-clock changes cannot block or release clicks.
        val currentClickTriggerMillis = SystemClock.uptimeMillis()

        // Example: interval 800 and last accepted click at 1000. A click at 1700 is ignored; one
        // at 1800 runs.
        if (currentClickTriggerMillis - lastClickTriggerMillis >= interval) {
            view.setTag(R.id.tag_single_click_tag_last_click_trigger_millis, SystemClock.uptimeMillis())
            return true
        }
        return false
    }

    fun View.throttleClick(
        interval: Long,
        onClick: View.() -> Unit
    ) {
        if (shouldTriggerSimpleClick(this, interval)) {
            onClick()
        }
    }


    /**
     * Same as above, but block has no View receiver. Both overloads share one tag, so they
     * throttle each other on the same view.
     */
    fun View.throttleClick(
        interval: Long,
        block: () -> Unit
    ) {
        if (shouldTriggerSimpleClick(this, interval)) {
            block()
        }
    }
}
