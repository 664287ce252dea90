/*
 * Throttles item-child clicks of a BaseQuickAdapter by wrapping another listener. The wrapped
 * listener and the interval are fixed when it is built.
 */
package ui.extensions

import android.view.View
import app.util.SingleClickGuard
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener

class DebouncedItemChildClickListener(
    private val interval: Long,
    private val listener: OnItemChildClickListener
) : OnItemChildClickListener {

    /**
     * Forwards only when SingleClickGuard accepts this view and interval; otherwise the click is
     * dropped.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (SingleClickGuard.shouldTriggerSimpleClick(view, interval)) {
            // Adapter, view and position pass through unchanged.
            listener.onItemChildClick(adapter, view, position)
        }
    }
}
