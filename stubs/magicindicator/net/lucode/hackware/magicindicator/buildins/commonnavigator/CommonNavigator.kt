// Stand-in for MagicIndicator's CommonNavigator (see MagicIndicator.kt): lays the adapter's titles
// out in a row, draws its indicator over them, and moves title selection and indicator with the
// pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * The real CommonNavigator sits in a HorizontalScrollView and scrolls to keep the selected title
 * in view. This one never scrolls, so in non-adjust mode any titles wider than the navigator stay
 * out of sight.
 */
class CommonNavigator(context: Context) : FrameLayout(context) {

    /** True spreads the titles evenly over the width; false gives each its own width. */
    var isAdjustMode = false

    /** True applies the current selection to the titles again after every layout. */
    var isReselectWhenLayout = true

    var adapter: CommonNavigatorAdapter? = null

    private val titles = mutableListOf<IPagerTitleView>()
    private var indicator: IPagerIndicator? = null
    private var position = 0
    private var positionOffset = 0f
    private var scrollState = SCROLL_STATE_IDLE

    /** Makes the title views and the indicator from the adapter; MagicIndicator calls it. */
    internal fun build() {
        removeAllViews()
        titles.clear()
        val adapter = adapter ?: return
        val row = LinearLayout(context)
        for (index in 0 until adapter.getCount()) {
            val title = adapter.getTitleView(context, index)
            val params = if (isAdjustMode) {
                LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
            } else {
                LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
            }
            row.addView(title as View, params)
            titles.add(title)
        }
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        indicator = adapter.getIndicator(context).also {
            addView(it as View, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        position = position.coerceIn(0, (titles.size - 1).coerceAtLeast(0))
        positionOffset = 0f
        applyToTitles()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val bounds = titles.map { title ->
            val view = title as View
            val row = view.parent as View
            Rect(row.left + view.left, row.top + view.top, row.left + view.right, row.top + view.bottom)
        }
        indicator?.onTitlesLaidOut(bounds)
        indicator?.onPageScrolled(position, positionOffset)
        if (isReselectWhenLayout) {
            applyToTitles()
        }
    }

    internal fun onPageScrolled(position: Int, positionOffset: Float) {
        this.position = position
        this.positionOffset = positionOffset
        applyToTitles()
        indicator?.onPageScrolled(position, positionOffset)
    }

    /** While the pager scrolls, onPageScrolled moves the selection; at rest it moves at once. */
    internal fun onPageSelected(position: Int) {
        if (scrollState == SCROLL_STATE_IDLE) {
            onPageScrolled(position, 0f)
        }
    }

    internal fun onPageScrollStateChanged(state: Int) {
        scrollState = state
    }

    private fun applyToTitles() {
        titles.forEachIndexed { index, title ->
            title.onSelectionChanged(
                when (index) {
                    position -> 1f - positionOffset
                    position + 1 -> positionOffset
                    else -> 0f
                }
            )
        }
    }

    private companion object {
        /** ViewPager2.SCROLL_STATE_IDLE (and ViewPager's). */
        const val SCROLL_STATE_IDLE = 0
    }
}
