package ui.extensions

import app.util.SingleClickGuard
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener

/**
 * Wraps listener so item child clicks are forwarded only when SingleClickGuard accepts them within
 * interval.
 */
fun <T : BaseQuickAdapter<*, *>> T.setDebouncedItemChildClickListener(
    interval: Long = SingleClickGuard.interval,
    listener: OnItemChildClickListener
) {
    setOnItemChildClickListener(
        DebouncedItemChildClickListener(
            interval,
            listener
        )
    )
}

/**
 * Same guard for item clicks; a rejected click is not forwarded.
 */
fun <T : BaseQuickAdapter<*, *>> T.setDebouncedItemClickListener(
    interval: Long = SingleClickGuard.interval,
    listener: OnItemClickListener
) {
    setOnItemClickListener(
        DebouncedItemClickListener(
            interval,
            listener
        )
    )
}
