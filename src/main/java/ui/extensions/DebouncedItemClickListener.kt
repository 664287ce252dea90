package ui.extensions

import android.view.View
import app.util.SingleClickGuard
import com.chad.library.adapter.base.BaseQuickAdapter

class DebouncedItemClickListener(
    private val interval: Long,
    private val listener: a0.d_2
) : a0.d_2 {

    /**
     * Forwards only when SingleClickGuard accepts this view and interval; otherwise the click is
     * dropped.
     */
    override fun a(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (SingleClickGuard.shouldTriggerSimpleClick(view, interval)) {
            listener.a(adapter, view, position)
        }
    }
}
