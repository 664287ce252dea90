// Stand-in for MagicIndicator's IPagerIndicator (see MagicIndicator.kt): what the navigator draws
// over its titles to mark the selected one.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

import android.graphics.Rect

/**
 * The real interface gets PositionData, not Rects, and also gets selection and scroll-state calls.
 */
interface IPagerIndicator {

    /** Each title's bounds in the navigator, in page order, after every layout. */
    fun onTitlesLaidOut(titleBounds: List<Rect>)

    /** The pager shows page position, moved positionOffset (0 to 1) of the way to the next one. */
    fun onPageScrolled(position: Int, positionOffset: Float)
}
