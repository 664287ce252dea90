package ui.extensions

import android.view.View

import app.util.SingleClickGuard

/**
 * A click listener that runs [block] only when the previous accepted click on the same view is at
 * least [interval] ms old (SingleClickGuard's rule).
 */
class SingleClickListener(private val interval: Long, private val block: () -> Unit) : View.OnClickListener {

    override fun onClick(view: View) = with(SingleClickGuard) { view.throttleClick(interval, block) }
}
