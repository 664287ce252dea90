// Stand-in for MagicIndicator's CommonNavigatorAdapter (see MagicIndicator.kt): gives the navigator
// its number of titles, each title's view and the indicator drawn under them.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

import android.content.Context

/**
 * Unlike the real adapter, this one has no notifyDataSetChanged(). Set the navigator again to
 * rebuild the titles.
 */
abstract class CommonNavigatorAdapter {

    abstract fun getCount(): Int

    /** Must be a View. */
    abstract fun getTitleView(context: Context, position: Int): IPagerTitleView

    /** Must be a View. */
    abstract fun getIndicator(context: Context): IPagerIndicator
}
