package ui.extensions

import app.util.SingleClickGuard
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Wraps listener so item clicks are forwarded only when SingleClickGuard accepts them within
 * interval.
 */
fun <T : BaseQuickAdapter<*, *>> T.setDebouncedItemClickListener(
    interval: Long = SingleClickGuard.interval,
    listener: a0.d_2
) {
    r1(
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
    listener: a0.f_2
) {
    v1(
        DebouncedItemLongClickListener(
            interval,
            listener
        )
    )
}
