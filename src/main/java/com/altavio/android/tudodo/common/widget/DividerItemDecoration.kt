/*
 * Reserves space for and paints dividers between the items of a RecyclerView laid out by a
 * LinearLayoutManager, configured through the nested Builder. getItemOffsets sizes the gap after
 * each item (and optionally before the first) from the drawable's intrinsic width or height.
 * onDraw then paints the drawable into those gaps for the attached children. Both paths do nothing
 * for any other layout manager, and the excluded list removes the trailing divider of the
 * positions it names in the multi-item offset branches and in drawing. The Builder is kept by
 * reference and most settings are read lazily on first use, so they should be final before the
 * first layout.
 */
package com.altavio.android.tudodo.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.DisplayUtils

/**
 * 配置Divider
 * - 支持横向和纵向
 * - 支持左右和上下Inset
 * - 支持首尾Divider
 */
class DividerItemDecoration private constructor(context: Context, builder: Builder) : RecyclerView.ItemDecoration() {
    companion object {
        /**
         * Applies the configuration block to a fresh Builder and builds in one step.
         */
        inline fun create(context: Context, block: Builder.() -> Unit): DividerItemDecoration {
            return Builder(context).apply(block).build()
        }
    }

    /**
     * Divider delegate
     */
    private val divider: Drawable? by lazy {
        // A dividerRes of 0 gives no drawable; both sizes below then become 0, so no space is
        // reserved and nothing is drawn.
        if (builder.dividerRes != 0)
            ContextCompat.getDrawable(context, builder.dividerRes)
        else null
    }
    /**
     * Divider宽度，这里只考虑了纵向Divider的情况
     */
    private val dividerWidth: Int by lazy {
        // Serves as the gap size for HORIZONTAL lists, both in offsets and as the bar width in
        // drawVerticalDividers.
        divider?.run { intrinsicWidth } ?: 0
    }
    /**
     * Divider高度，这里只考虑了横向Divider的情况
     */
    private val dividerHeight: Int by lazy {
        // Serves as the gap size for VERTICAL lists, both in offsets and as the bar height in
        // drawHorizontalDividers.
        divider?.run { intrinsicHeight } ?: 0
    }
    /**
     * Orientation方向
     */
    private val orientation: Int = builder.orientation
    /**
     * 是否包括第一个Divider
     */
    private val includeFirst: Boolean by lazy { builder.includeFirst }
    /**
     * 是否包括最后一个Divider
     */
    private val includeLast: Boolean by lazy { builder.includeLast }

    /**
     * Divider左边缩进
     */
    private val leftInset: Int by lazy {
        // A zero inset skips DisplayUtils.dp2px and stays 0. Insets only trim the drawn bar across
        // the list (left/right for VERTICAL, top/bottom for HORIZONTAL); offsets ignore them.
        if (builder.leftInset != 0) DisplayUtils.dp2px(context, builder.leftInset) else 0
    }
    /**
     * Divider顶部缩进
     */
    private val topInset: Int by lazy {
        if (builder.topInset != 0) DisplayUtils.dp2px(context, builder.topInset) else 0
    }
    /**
     * Divider右边缩进
     */
    private val rightInset: Int by lazy {
        if (builder.rightInset != 0) DisplayUtils.dp2px(context, builder.rightInset) else 0
    }
    /**
     * Divider底部缩进
     */
    private val bottomInset: Int by lazy {
        if (builder.bottomInset != 0) DisplayUtils.dp2px(context, builder.bottomInset) else 0
    }

    /**
     * Copied from the Builder on first access, so edits to the Builder's list after that point no
     * longer reach the decoration.
     */
    private val excludedPositions: List<Int> by lazy { ArrayList(builder.excludedPositions) }

    /**
     * Gives each item a trailing gap (right for HORIZONTAL, bottom for VERTICAL), plus a leading
     * gap for position 0 when includeFirst is set. Example, VERTICAL, dividerHeight 2, three
     * items, no flags: positions 0 and 1 get bottom 2 and position 2 gets 0, leaving only the two
     * inner gaps.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager
        if (layoutManager !is LinearLayoutManager) return

        // The adapter's item count, not the number of attached children, decides which position is
        // last.
        val count = state.itemCount
        when (orientation) {
            LinearLayoutManager.HORIZONTAL -> {
                // A single item has no inner gap, so only the first/last flags matter; with
                // neither set, outRect is left as passed in.
                if (count == 1) {
                    if (includeFirst && includeLast) {
                        outRect.set(dividerWidth, 0, dividerWidth, 0)
                    } else if (includeFirst) {
                        outRect.set(dividerWidth, 0, 0, 0)
                    } else if (includeLast) {
                        outRect.set(0, 0, dividerWidth, 0)
                    }
                } else {
                    val position = parent.getChildAdapterPosition(view)
                    // A negative value means the view has no adapter position, and its offsets are
                    // left untouched.
                    if (position >= 0) {
                        when (position) {
                            0 -> {
                                if (includeFirst) {
                                    // Exclusion drops only the trailing gap; the leading gap from
                                    // includeFirst stays.
                                    if (excludedPositions.contains(position)) {
                                        outRect.set(dividerWidth, 0, 0, 0)
                                    } else {
                                        outRect.set(dividerWidth, 0, dividerWidth, 0)
                                    }
                                } else {
                                    if (excludedPositions.contains(position)) {
                                        outRect.set(0, 0, 0, 0)
                                    } else {
                                        outRect.set(0, 0, dividerWidth, 0)
                                    }
                                }
                            }
                            // Count is at least 2 here, so 0 and count - 1 never name the same
                            // position.
                            count - 1 -> {
                                // Without includeLast, the last item gets no trailing gap even if
                                // it is not excluded.
                                if (!includeLast) {
                                    outRect.set(0, 0, 0, 0)
                                    return
                                }
                                if (excludedPositions.contains(position)) {
                                    outRect.set(0, 0, 0, 0)
                                } else {
                                    outRect.set(0, 0, dividerWidth, 0)
                                }
                            }
                            else -> {
                                if (excludedPositions.contains(position)) {
                                    outRect.set(0, 0, 0, 0)
                                } else {
                                    outRect.set(0, 0, dividerWidth, 0)
                                }
                            }
                        }
                    }
                }
            }
            // Mirrors the HORIZONTAL branch, using dividerHeight on top/bottom instead of
            // dividerWidth on left/right.
            LinearLayoutManager.VERTICAL -> {
                if (count == 1) {
                    if (includeFirst && includeLast) {
                        outRect.set(0, dividerHeight, 0, dividerHeight)
                    } else if (includeFirst) {
                        outRect.set(0, dividerHeight, 0, 0)
                    } else if (includeLast) {
                        outRect.set(0, 0, 0, dividerHeight)
                    }
                } else {
                    val position = parent.getChildAdapterPosition(view)
                    if (position >= 0) {
                        when (position) {
                            0 -> {
                                if (includeFirst) {
                                    if (excludedPositions.contains(position)) {
                                        outRect.set(0, dividerHeight, 0, 0)
                                    } else {
                                        outRect.set(0, dividerHeight, 0, dividerHeight)
                                    }
                                } else {
                                    if (excludedPositions.contains(position)) {
                                        outRect.set(0, 0, 0, 0)
                                    } else {
                                        outRect.set(0, 0, 0, dividerHeight)
                                    }
                                }
                            }
                            count - 1 -> {
                                if (!includeLast) {
                                    outRect.set(0, 0, 0, 0)
                                    return
                                }
                                if (excludedPositions.contains(position)) {
                                    outRect.set(0, 0, 0, 0)
                                } else {
                                    outRect.set(0, 0, 0, dividerHeight)
                                }
                            }
                            else -> {
                                if (excludedPositions.contains(position)) {
                                    outRect.set(0, 0, 0, 0)
                                } else {
                                    outRect.set(0, 0, 0, dividerHeight)
                                }
                            }
                        }
                    }
                }
            }
            else -> {// pass
            }
        }
    }

    /**
     * Drawing is crossed with the list direction: a HORIZONTAL list needs upright bars between
     * columns, and a VERTICAL list needs flat bars between rows.
     */
    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager
        if (layoutManager !is LinearLayoutManager) return

        when (orientation) {
            LinearLayoutManager.HORIZONTAL -> {
                drawVerticalDividers(canvas, parent, state)
            }
            LinearLayoutManager.VERTICAL -> {
                drawHorizontalDividers(canvas, parent, state)
            }
            else -> {// pass
            }
        }
    }

    /**
     * Each bar spans the parent's width minus padding and the left/right insets. Example: width
     * 1080, no padding, leftInset resolving to 48 gives bars from x 48 to 1080.
     */
    private fun drawHorizontalDividers(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val parentWidth = parent.width
        val parentPaddingLeft = parent.paddingLeft
        val parentPaddingRight = parent.paddingRight
        // 开始的左边位置 = 父容器间距 + 左侧偏移
        val left = parentPaddingLeft + leftInset
        // 终点的右边位置 = 父容器宽度 - 父容器间距 - 右侧偏移
        val right = parentWidth - parentPaddingRight - rightInset

        val count = state.itemCount
        // Indexes run up to the adapter item count, but getChildAt yields null past the attached
        // children, which continue skips, so only attached views get bars.
        for (index in 0 until count) {
            // 基于当前可见元素循环
            val child = parent.getChildAt(index) ?: continue
            val params = child.layoutParams as RecyclerView.LayoutParams
            val position = parent.getChildAdapterPosition(child)
            if (position < 0) continue

            // The leading bar sits just above the first item's top margin, filling the gap that
            // getItemOffsets reserved there.
            if (includeFirst && position == 0) {
                // 首个也要绘制，仅仅纵坐标需要偏移 = Item顶部位置 - 分割线的高度
                val top = child.top - params.topMargin - dividerHeight
                val bottom = top + dividerHeight
                divider?.run {
                    // 设置坐标
                    setBounds(left, top, right, bottom)
                    // 绘制
                    draw(canvas)
                }
            }
            // break ends the whole loop, not just this child, so no bar is drawn below the last
            // item.
            if (!includeLast && position == count - 1) {
                break
            }
            if (!excludedPositions.contains(position)) {
                // 纵坐标需要偏移 = Item底部位置 + 分割线高度
                val top = child.bottom + params.bottomMargin
                val bottom = top + dividerHeight

                divider?.run {
                    // 设置坐标
                    setBounds(left, top, right, bottom)
                    // 绘制
                    draw(canvas)
                }
            }
        }
    }

    /**
     * Vertical counterpart: bars span the parent's height minus padding and the top/bottom insets,
     * sit right of each child's right margin, and an optional leading bar sits left of position 0.
     */
    private fun drawVerticalDividers(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val parentHeight = parent.height
        val parentPaddingTop = parent.paddingTop
        val parentPaddingBottom = parent.paddingBottom
        // 开始的上边位置 = 父容器间距 + 顶部偏移
        val top = parentPaddingTop + topInset
        // 终点的下边位置 = 父容器高度 - 父容器间距 - 底部偏移
        val bottom = parentHeight - parentPaddingBottom - bottomInset

        val count = state.itemCount
        for (index in 0 until count) {
            // 基于当前可见元素循环
            val child = parent.getChildAt(index) ?: continue
            val params = child.layoutParams as RecyclerView.LayoutParams
            val position = parent.getChildAdapterPosition(child)
            if (position < 0) continue

            if (includeFirst && position == 0) {
                // 首个也要绘制，仅仅横坐标需要偏移 = Item左边位置 - 分割线的宽度
                val left = child.left - params.leftMargin - dividerWidth
                val right = left + dividerWidth
                divider?.run {
                    // 设置坐标
                    setBounds(left, top, right, bottom)
                    // 绘制
                    draw(canvas)
                }
            }
            if (!includeLast && position == count - 1) {
                break
            }
            if (!excludedPositions.contains(position)){
                // 横坐标需要偏移 = Item右边位置 + 分割线宽度
                val left = child.right + params.rightMargin
                val right = left + dividerWidth

                divider?.run {
                    // 设置坐标
                    setBounds(left, top, right, bottom)
                    // 绘制
                    draw(canvas)
                }
            }
        }
    }

    /**
     * Divider 静态配置器
     */
    class Builder constructor(val context: Context) {
        /**
         * Drawable resource for the divider; leaving it 0 disables both spacing and drawing.
         */
        @DrawableRes
        var dividerRes: Int = 0
        /**
         * LinearLayoutManager.HORIZONTAL or VERTICAL are handled; any other value makes the
         * decoration do nothing. It is read at construction, unlike the lazily read settings.
         */
        var orientation: Int = LinearLayoutManager.VERTICAL

        /**
         * includeFirst adds a gap and bar before position 0; includeLast keeps the gap and bar
         * after the final position.
         */
        var includeFirst: Boolean = false
        var includeLast: Boolean = false

        /**
         * Raw numbers passed through DisplayUtils.dp2px on first use; they only trim drawn bars,
         * never item spacing.
         */
        var leftInset: Int = 0
        var rightInset: Int = 0
        var topInset: Int = 0
        var bottomInset: Int = 0

        /**
         * The decoration copies this list on first use. setExcludedPositions replaces its contents
         * rather than appending, so duplicates in one call are kept as given.
         */
        val excludedPositions: MutableList<Int> by lazy { ArrayList<Int>() }

        fun setExcludedPositions(vararg positions: Int) {
            excludedPositions.clear()
            excludedPositions.addAll(positions.asList())
        }

        /**
         * Passes this builder itself, so settings changed after build but before the decoration
         * first reads them still apply, except orientation.
         */
        fun build(): DividerItemDecoration {
            return DividerItemDecoration(context, this)
        }
    }

}
