// Stand-in for MagicIndicator's IPagerTitleView (see MagicIndicator.kt): a tab title, told how far
// its page is selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

/**
 * The real interface instead gets onSelected, onDeselected, onEnter and onLeave calls with index
 * and count.
 */
interface IPagerTitleView {

    /**
     * 1 while this title's page is the one shown, 0 while another is, and the share of the page in
     * sight while the pager scrolls to or away from it.
     */
    fun onSelectionChanged(fraction: Float)
}
