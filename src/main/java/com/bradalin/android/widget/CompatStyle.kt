package com.bradalin.android.widget

import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import androidx.annotation.IntRange

/**
 * Description：方法声明类
 */
interface CompatStyle {
    /**
     * 设置border是否显示
     *
     * @param show 是否显示
     */
    fun setShowBorderBeforeAndroidL(show: Boolean)
    /**
     * 设置圆角大小
     *
     * @param borderRadiusPx 圆角大小，单位像素
     */
    fun setBorderRadius(borderRadiusPx: Int)
    /**
     * 设置某几个边的圆角为0
     */
    fun setBorderRadius(borderRadiusPx: Int, @HideRadiusSide hideRadiusSide: Int)
    /**
     * 获取圆角大小
     *
     * @return 圆角大小，单位像素
     */
    fun getBorderRadius(): Int
    /**
     * 获取指定边的圆角大小是否为0
     */
    fun getBorderHideRadiusSide(): Int
    /**
     * 设置指定边的圆角大小是否为0，会强制将border的圆角设为正圆
     */
    fun setBorderHideRadiusSide(@HideRadiusSide borderHideRadiusSide: Int)
    /**
     * 设置border宽度
     *
     * @param borderSizePx 宽度（单位：像素）
     */
    fun setBorderSize(borderSizePx: Int)
    /**
     * 设置border颜色，如果 BorderProvider 已经显示在界面上了，则更新effect
     *
     * @param borderColor 颜色
     */
    fun setBorderColor(@ColorInt borderColor: Int)
    /**
     * 获取阴影颜色
     */
    @ColorInt
    fun getBorderShadowColor(): Int
    /**
     * 获取阴影透明度
     */
    fun getBorderShadowAlpha(): Float
    /**
     * 获取阴影大小
     */
    fun getBorderShadowElevation(): Int
    /**
     * 设置轮廓外边部分和阴影的颜色
     *
     * @param borderOuterNormalColor 圆角外部的颜色
     */
    fun setBorderOuterNormalColor(@ColorInt borderOuterNormalColor: Int)
    /**
     * 一起设置radius、shadowAlpha、shadowElevation，
     * 避免出现单独设置上述属性出现过度绘制情况
     *
     * @param radius             圆角大小
     * @param borderShadowAlpha    边框外部阴影透明度
     * @param borderShadowElevation 边框外部阴影大小
     */
    fun setBorderRadiusAndShadow(
        radius: Int,
        @FloatRange(from = 0.0, to = 1.0) borderShadowAlpha: Float,
        borderShadowElevation: Int
    )
    /**
     * 一起设置radius、hideRadiusSide、shadowAlpha、shadowElevation，
     * 避免出现单独设置上述属性出现过度绘制情况
     *
     * @param radius             圆角大小
     * @param hideRadiusSide     圆角为0的边
     * @param borderShadowAlpha    边框外部阴影透明度
     * @param borderShadowElevation 边框外部阴影大小
     */
    fun setBorderRadiusAndShadow(
        radius: Int,
        hideRadiusSide: Int,
        @FloatRange(from = 0.0, to = 1.0) borderShadowAlpha: Float,
        borderShadowElevation: Int
    )
    /**
     * 一起设置radius、hideRadiusSide、shadowColor、shadowAlpha、shadowElevation，
     * 避免出现单独设置上述属性出现过度绘制情况
     *
     * @param radius             圆角大小
     * @param hideRadiusSide     圆角为0的边
     * @param borderShadowColor  边框外部阴影颜色
     * @param borderShadowAlpha    边框外部阴影透明度
     * @param borderShadowElevation 边框外部阴影大小
     */
    fun setBorderRadiusAndShadow(
        radius: Int,
        hideRadiusSide: Int,
        @ColorInt borderShadowColor: Int,
        @FloatRange(from = 0.0, to = 1.0) borderShadowAlpha: Float,
        borderShadowElevation: Int
    )/**
     * 设置阴影到边框的距离，出现过度绘制
     * (左，顶，右，下)
     */
    fun setBorderOutlineInset(left: Int, top: Int, right: Int, bottom: Int)
    /**
     * Acts on the border outline like setBorderOutlineInset, with one flag instead of per-side
     * values.
     */
    fun setBorderOutlineExcludePadding(excludePadding: Boolean)
    /**
     * 设置阴影颜色，如果 BorderProvider 已经显示在界面上了，则更新effect
     *
     * @param borderShadowColor 阴影颜色
     */
    fun setBorderShadowColor(@ColorInt borderShadowColor: Int)
    /**
     * 设置阴影透明度，如果 BorderProvider 已经显示在界面上了，则更新effect
     *
     * @param borderShadowAlpha 阴影透明度
     */
    fun setBorderShadowAlpha(@FloatRange(from = 0.0, to = 1.0) borderShadowAlpha: Float)
    /**
     * 设置阴影大小，如果 BorderProvider 已经显示在界面上了，则更新effect
     *
     * @param borderShadowElevation 阴影大小
     */
    fun setBorderShadowElevation(borderShadowElevation: Int)
    /**
     * 设置上下左右之一的分割线，显示分割线后会在绘制时多绘制一次
     *
     * @param dividerSize  分割线宽度
     * @param dividerColor 分割线颜色
     * @param start        分割线起始的偏移
     * @param end          分割线结束的偏移
     */
    fun setShowLeftDivider(@ColorInt dividerColor: Int, dividerSize: Int, start: Int, end: Int)
    /**
     * Right, top and bottom mirror setShowLeftDivider. The order is color, then dividerSize, then
     * the start and end offsets.
     */
    fun setShowRightDivider(@ColorInt dividerColor: Int, dividerSize: Int, start: Int, end: Int)
    /**
     * Per the doc above, each show call adds one extra draw pass.
     */
    fun setShowTopDivider(@ColorInt dividerColor: Int, dividerSize: Int, start: Int, end: Int)
    fun setShowBottomDivider(@ColorInt dividerColor: Int, dividerSize: Int, start: Int, end: Int)
    /**
     * 更新上下左右之一的分割线，不会额外导致多绘制一次
     *
     * @param dividerSize  分割线宽度
     * @param dividerColor 分割线颜色
     * @param start        分割线起始的偏移
     * @param end          分割线结束的偏移
     */
    fun updateLeftDivider(@ColorInt dividerColor: Int, dividerSize: Int, start: Int, end: Int)
    /**
     * Same argument order as the show variants. Per the doc above these add no draw pass, so they
     * suit repeated changes.
     */
    fun updateRightDivider(@ColorInt dividerColor: Int, dividerSize: Int, start: Int, end: Int)
    fun updateTopDivider(@ColorInt dividerColor: Int, dividerSize: Int, start: Int, end: Int)
    fun updateBottomDivider(@ColorInt dividerColor: Int, dividerSize: Int, start: Int, end: Int)
    /**
     * 设置上下左右之一的分割线颜色
     *
     * @param dividerColor 分割线颜色
     */
    fun setLeftDividerColor(@ColorInt dividerColor: Int)
    fun setRightDividerColor(@ColorInt dividerColor: Int)
    fun setTopDividerColor(@ColorInt dividerColor: Int)
    fun setBottomDividerColor(@ColorInt dividerColor: Int)
    /**
     * 判断上下左右之一是否有分割线
     *
     * @return 是否有
     */
    fun hasLeftDivider(): Boolean
    /**
     * One query per edge, matching the four show and update setters above.
     */
    fun hasRightDivider(): Boolean
    fun hasTopDivider(): Boolean
    fun hasBottomDivider(): Boolean
    /**
     * 设置上下左右之一的分割线不透明度
     *
     * @param alpha 不透明度
     */
    fun setLeftDividerAlpha(@IntRange(from = 0, to = 255) alpha: Int)
    /**
     * Divider alpha is an Int in 0..255, unlike the border shadow alpha, a Float in 0..1. Both
     * ranges are lint hints and are not enforced at runtime.
     */
    fun setRightDividerAlpha(@IntRange(from = 0, to = 255) alpha: Int)
    fun setTopDividerAlpha(@IntRange(from = 0, to = 255) alpha: Int)
    fun setBottomDividerAlpha(@IntRange(from = 0, to = 255) alpha: Int)
    /**
     * 判断是否有边框
     *
     * @return 是否有边框
     */
    fun hasBorder(): Boolean
}
