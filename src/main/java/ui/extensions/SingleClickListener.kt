/*
 * Click throttling for plain views: a listener that applies SingleClickGuard and an extension that
 * installs it.
 */
package ui.extensions

import android.view.View
import app.util.SingleClickGuard

/**
 * A click listener that runs block only for clicks SingleClickGuard accepts, so a second click on
 * the same view within interval ms is dropped.
 */
class SingleClickListener(
    private val interval: Long = SingleClickGuard.interval,
    private val block: (View) -> Unit
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (SingleClickGuard.shouldTriggerSimpleClick(view, interval)) {
            block(view)
        }
    }
}

/**
 * This replaces any click listener already on the view, because a view holds only one.
 */
fun View.setSingleClick(interval: Long = SingleClickGuard.interval, block: (View) -> Unit) {
    setOnClickListener(SingleClickListener(interval, block))
}
