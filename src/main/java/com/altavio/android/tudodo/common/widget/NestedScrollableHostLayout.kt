package com.altavio.android.tudodo.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.absoluteValue
import kotlin.math.sign

/**
 * Wraps a ViewPager2 (its only child) that lies inside another scroller of the same direction,
 * such as an outer ViewPager2: while the inner pager can still scroll in the drag's direction, the
 * parents are told not to intercept the touch; at its first or last page the outer one takes over.
 */
class NestedScrollableHostLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var initialX = 0f
    private var initialY = 0f

    private val child: ViewPager2? get() = if (childCount > 0) getChildAt(0) as? ViewPager2 else null

    private fun canChildScroll(orientation: Int, delta: Float): Boolean {
        val direction = -delta.sign.toInt()
        val pager = child ?: return false
        return when (orientation) {
            ViewPager2.ORIENTATION_HORIZONTAL -> pager.canScrollHorizontally(direction)
            else -> pager.canScrollVertically(direction)
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        handleInterceptTouchEvent(e)
        return super.onInterceptTouchEvent(e)
    }

    private fun handleInterceptTouchEvent(e: MotionEvent) {
        val orientation = child?.orientation ?: return
        // Nothing to hand on when the pager cannot scroll either way.
        if (!canChildScroll(orientation, -1f) && !canChildScroll(orientation, 1f)) return

        if (e.action == MotionEvent.ACTION_DOWN) {
            initialX = e.x
            initialY = e.y
            parent.requestDisallowInterceptTouchEvent(true)
        } else if (e.action == MotionEvent.ACTION_MOVE) {
            val dx = e.x - initialX
            val dy = e.y - initialY
            val isHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL
            // The pager's own direction counts half, so a slightly diagonal drag stays with it.
            val scaledDx = dx.absoluteValue * if (isHorizontal) .5f else 1f
            val scaledDy = dy.absoluteValue * if (isHorizontal) 1f else .5f
            if (scaledDx > touchSlop || scaledDy > touchSlop) {
                if (isHorizontal == (scaledDy > scaledDx)) {
                    // A drag across the pager's direction goes to the parents.
                    parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    // Along the pager's direction: keep it while the pager can still scroll.
                    parent.requestDisallowInterceptTouchEvent(canChildScroll(orientation, if (isHorizontal) dx else dy))
                }
            }
        }
    }
}
