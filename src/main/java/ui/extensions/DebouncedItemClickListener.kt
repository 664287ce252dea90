/*
 * Wraps an OnItemClickListener so that a row click reaches it only when SingleClickGuard accepts
 * the clicked view within interval; setDebouncedItemClickListener installs it on an adapter.
 */
package ui.extensions

import android.view.View
import app.util.SingleClickGuard
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

class DebouncedItemClickListener(
    private val interval: Long,
    private val listener: OnItemClickListener
) : OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Uses the same simple-click check as child clicks; rejected clicks are dropped.
        if (SingleClickGuard.shouldTriggerSimpleClick(view, interval)) {
            listener.onItemClick(adapter, view, position)
        }
    }
}
