package ui.extensions

import android.view.View
import app.util.SingleClickGuard
import com.chad.library.adapter.base.BaseQuickAdapter

class DebouncedItemLongClickListener(
    private val interval: Long,
    private val listener: a0.f_2
) : a0.f_2 {

    override fun a(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Uses the same simple-click check as item clicks; rejected long clicks are dropped.
        if (SingleClickGuard.shouldTriggerSimpleClick(view, interval)) {
            listener.a(adapter, view, position)
        }
    }
}
