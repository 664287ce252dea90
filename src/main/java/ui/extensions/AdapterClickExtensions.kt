package ui.extensions

import app.util.SingleClickGuard
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener

/**
 * Wraps listener so item clicks are forwarded only when SingleClickGuard accepts them within
 * interval.
 */
fun <T : BaseQuickAdapter<*, *>> T.setDebouncedItemClickListener(
    interval: Long = SingleClickGuard.interval,
    listener: OnItemChildClickListener
) {
    setOnItemChildClickListener(
        DebouncedItemClickListener(
            interval,
            listener
        )
    )
}

/**
 * Same guard for long clicks; a rejected long click is not forwarded.
 */
fun <T : BaseQuickAdapter<*, *>> T.setDebouncedItemLongClickListener(
    interval: Long = SingleClickGuard.interval,
    listener: OnItemClickListener
) {
    setOnItemClickListener(
        DebouncedItemLongClickListener(
            interval,
            listener
        )
    )
}
