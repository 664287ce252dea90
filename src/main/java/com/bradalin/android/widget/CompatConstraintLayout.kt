/*
 * Extends ConstraintLayout with edge dividers, a rounded border, an outline-based shadow and clip,
 * and an optional touch-effect drawable. Settings come from styled attributes in init or from the
 * CompatStyle and TouchEffect setters. init reads every attribute, checks the divider alpha
 * ranges, builds a TouchEffectDrawable when an effect type is set, and ends in the five-argument
 * setBorderRadiusAndShadow. Every radius and shadow setter also ends in that method, which stores
 * the radius state and derives shouldUseRadiusArray. On Lollipop and later it also sets elevation,
 * the outline provider and clipToOutline. dispatchDraw then paints the touch effect, children,
 * dividers and border in a fixed order, reusing the shared paints, rect, path and radius array.
 */
package com.bradalin.android.widget

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewOutlineProvider

import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import androidx.annotation.IntRange
import androidx.constraintlayout.widget.ConstraintLayout

import kotlin.math.floor

/**
 * 以下为CompatConstraintLayout的Style属性的使用说明：
 *
 * < declare-styleable name="CompatConstraintLayout">
 *
 *      下面三个属性是针对Android 5.0及Android 5.0以上版本的阴影
 *      < attr name="ui_compat_border_shadow_color" format="color" />
 *      < attr name="ui_compat_border_shadow_alpha" format="float" />
 *      < attr name="ui_compat_border_shadow_elevation" format="dimension" />
 *
 *      此属性是针对Android 5.0及Android 5.0以上版本的外圆范围扩充
 *      < attr name="ui_compat_border_outline_inset_left" format="dimension" />
 *      < attr name="ui_compat_border_outline_inset_top" format="dimension" />
 *      < attr name="ui_compat_border_outline_inset_right" format="dimension" />
 *      < attr name="ui_compat_border_outline_inset_bottom" format="dimension" />
 *
 *      是针对Android 5.0及Android 5.0以上版本扩充的外圆范围是否关联到内边距，如果关联到内边距则会自动
 *      加上内边距之后才能得到内圆的范围
 *      < attr name="ui_compat_border_outline_exclude_padding" format="boolean" />
 *
 *      此属性用于圆角半径属性的设置，包括特殊的圆角风格，比如顶层圆角、底层圆角、左侧圆角和右侧圆角
 *      < attr name="ui_compat_border_radius"  format="dimension" />
 *
 *      这里的边框颜色的优先级比背景颜色的优先级更高，这里的边框颜色为内圆边框亦即内切圆边框的颜色
 *      < attr name="ui_compat_border_color" format="color" />
 *
 *      此属性在5.0以上版本对应的是内切圆边框的宽度，在5.0以下版本对应的是外接圆边框的宽度
 *
 *      < attr name="ui_compat_border_size" format="dimension" />
 *
 *      此属性用于设置是否只在5.0以下显示边框，默认为true
 *
 *      < attr name="ui_compat_show_border_only_before_L" format="boolean" />
 *
 *      这里的外部正常显示颜色并不是指背景颜色，而是指圆角外部或者指内切圆外部的颜色，这个颜色是
 *      内切圆边框的外部颜色，如果需要正常显示外部颜色的逻辑，则该颜色要与父控件的背景色保持一致
 *      之后的设置的内切圆才不会显示异常
 *
 *      < attr name="ui_compat_border_outer_normal_color" format="color" />
 *
 *      此属性用于设置自适应圆角隐藏在某一侧，现在支持的隐藏的侧可以是左侧、上侧、右侧、下侧四种情形
 *      < attr name="ui_compat_border_hide_radius_side" >
 *          < enum name="none" value="0" />
 *          < enum name="left" value="1" />
 *          < enum name="top" value="2" />
 *          < enum name="right" value="3" />
 *          < enum name="bottom" value="4" />
 *      < /attr >
 *
 *      此属性用于设置左侧分隔线的颜色
 *
 *      < attr name="ui_compat_left_divider_color" format="color" />
 *
 *      此属性用于设置左侧分隔线的宽度
 *
 *      < attr name="ui_compat_left_divider_width" format="dimension" />
 *
 *      此属性用于设置左侧分隔线的颜色的透明度
 *
 *      < attr name="ui_compat_left_divider_alpha" format="integer" />
 *
 *      此属性用于设置左侧分隔线的顶部缩进
 *
 *      < attr name="ui_compat_left_divider_inset_top" format="dimension" />
 *
 *      此属性用于设置左侧分隔线的底部缩进
 *
 *      < attr name="ui_compat_left_divider_inset_bottom" format="dimension" />
 *
 *      此属性用于设置顶部分隔线的颜色
 *
 *      < attr name="ui_compat_top_divider_color" format="color" />
 *
 *      此属性用于设置顶部分隔线的宽度
 *
 *      < attr name="ui_compat_top_divider_height" format="dimension" />
 *
 *      此属性用于设置顶部分隔线的颜色的透明度
 *
 *      < attr name="ui_compat_top_divider_alpha" format="integer" />
 *
 *      此属性用于设置顶部分隔线的左侧缩进
 *
 *      < attr name="ui_compat_top_divider_inset_left" format="dimension" />
 *
 *      此属性用于设置顶部分隔线的右侧缩进
 *
 *      < attr name="ui_compat_top_divider_inset_right" format="dimension" />
 *
 *      此属性用于设置右侧分隔线的颜色
 *
 *      < attr name="ui_compat_right_divider_color" format="color" />
 *
 *      此属性用于设置右侧分隔线的宽度
 *
 *      < attr name="ui_compat_right_divider_width" format="dimension" />
 *
 *      此属性用于设置右侧分隔线的颜色的透明度
 *
 *      < attr name="ui_compat_right_divider_alpha" format="integer" />
 *
 *      此属性用于设置右侧分隔线的顶部缩进
 *
 *      < attr name="ui_compat_right_divider_inset_top" format="dimension" />
 *
 *      此属性用于设置右侧分隔线的底部缩进
 *
 *      < attr name="ui_compat_right_divider_inset_bottom" format="dimension" />
 *
 *      此属性用于设置底部分隔线的颜色
 *
 *      < attr name="ui_compat_bottom_divider_color" format="color" />
 *
 *      此属性用于设置底部分隔线的宽度
 *
 *      < attr name="ui_compat_bottom_divider_height" format="dimension" />
 *
 *      此属性用于设置底部分隔线的颜色的透明度
 *
 *      < attr name="ui_compat_bottom_divider_alpha" format="integer" />
 *
 *      此属性用于设置底部分隔线的左侧缩进
 *
 *      < attr name="ui_compat_bottom_divider_inset_left" format="dimension" />
 *
 *      此属性用于设置底部分隔线的右侧缩进
 *
 *      < attr name="ui_compat_bottom_divider_inset_right" format="dimension" />
 *
 *      水波纹的颜色属性，用于设置水波纹的颜色
 *
 *      < attr name="ui_compat_touch_color" format="color" />
 *
 *      水波纹的圆角属性，作为四个圆角的默认值
 *
 *      < attr name="ui_compat_touch_radius" format="dimension" />
 *
 *      水波纹的四个圆角属性，用于设置四个不同的圆角，如果对于圆角没有设置则用这里四个圆角的值覆盖
 *
 *      < attr name="ui_compat_touch_top_left_radius" format="dimension" />
 *      < attr name="ui_compat_touch_top_right_radius" format="dimension" />
 *      < attr name="ui_compat_touch_bottom_left_radius" format="dimension" />
 *      < attr name="ui_compat_touch_bottom_right_radius" format="dimension" />
 *
 *      水波纹的持续绘制进度，值的范围为0到1之间，为0时不进行绘制，为1时绘制全程
 *
 *      < attr name="ui_compat_touch_duration_rate" format="float" />
 *
 *      水波纹的效果类型，可以选择无、自动、渐变、按压和水波纹扩散
 *
 *      < attr name="ui_compat_touch_effect" >
 *          < enum name="none" value="0" />
 *          < enum name="auto" value="1" />
 *          < enum name="ease" value="2" />
 *          < enum name="press" value="3" />
 *          < enum name="ripple" value="4" />
 *      < /attr >
 *
 *      设置水波纹的触发事件拦截类型，默认只拦截点击事件
 *
 *      < attr name="ui_compat_touch_intercept_event" >
 *          < flag name="none" value="0" />
 *          < flag name="click" value="1" />
 *          < flag name="press" value="16" />
 *          < flag name="all" value="17" />
 *      < /attr >
 *
 *      设置水波纹的效果样式类型，可以是内容的上层，也可以是内容的下层
 *
 *      < attr name="ui_compat_touch_style" >
 *          < enum name="background" value="1" />
 *          < enum name="foreground" value="2" />
 *      < /attr >
 *
 * < /declare-styleable >
 */

/**
 * @des 兼容布局
 *
 */
class CompatConstraintLayout : ConstraintLayout, CompatStyle, TouchEffect,
    TouchEffectDrawable.PerformClicker, TouchEffectDrawable.PerformLongClicker {

    /**
     * 颜色的绘制部分
     */
    @ColorInt
    private var borderShadowColor = Color.BLACK
    /**
     * Becomes outline.alpha in getOutline only when borderShadowElevation is non-zero and no side
     * is hidden. When the elevation is zero the alpha used is 1, and the hidden-side branch never
     * reads this value.
     */
    private var borderShadowAlpha = 0F
    /**
     * Shadow elevation in pixels. On Lollipop and later it is copied to View.elevation, unless it
     * is 0 or a side's corners are hidden, in which case the elevation is set to 0.
     */
    private var borderShadowElevation = 0
    /**
     * The four outline insets shrink the outline rectangle inward from each edge in getOutline.
     * They take effect only on Lollipop and later and only when no side is hidden. They do not
     * move the border that drawRoundBorder strokes.
     */
    private var borderOutlineInsetLeft = 0
    private var borderOutlineInsetTop = 0
    private var borderOutlineInsetRight = 0
    private var borderOutlineInsetBottom = 0
    /**
     * When true, getOutline adds the view padding to the insets. drawRoundBorder also places its
     * rectangle inside the padding instead of at the view edges.
     */
    private var borderOutlineExcludePadding = false
    /**
     * Stroke colour of the border. Transparent, the default 0, turns the stroke off even when
     * borderSize is positive.
     */
    @ColorInt
    private var borderColor = 0
    /**
     * Raw radius in pixels, or one of the negative sentinels in the companion object. Wherever a
     * pixel value is needed it is read through realRadius.
     */
    private var borderRadius = 0
    /**
     * Border stroke width in pixels, default 1. A value of zero or less turns the stroke off. Half
     * of it insets the border rectangle so the stroke stays inside the view.
     */
    private var borderSize = 1
    /**
     * Default true. With this set, and a non-zero elevation on Lollipop and later, drawRoundBorder
     * draws neither the corner fill nor the stroke.
     */
    private var showBorderBeforeAndroidL = true
    /**
     * Colour painted outside the rounded corners, only below Lollipop, where no outline clip
     * rounds the children. Transparent disables the fill.
     */
    @ColorInt
    private var borderOuterNormalColor = 0
    /**
     * Side whose two corners stay square, compared with the HideRadiusSide constants. Any value
     * other than NONE, combined with a radius, switches drawing and the outline to the per-corner
     * path.
     */
    private var hideRadiusSide = 0

    /**
     * 分隔线的绘制部分，左侧分隔线的变量可用来判定左侧分隔线的属性值
     */
    @ColorInt
    private var leftDividerColor = Color.GRAY//分隔线默认灰色
    /**
     * The same rules hold for all four sides. A width or height of 0 or less turns a divider off,
     * and the two insets shorten the line from its ends. The alpha, checked to lie in 0 to 255,
     * replaces the alpha carried in the colour when drawing.
     */
    private var leftDividerWidth = 0
    private var leftDividerInsetTop = 0
    private var leftDividerInsetBottom = 0
    private var leftDividerAlpha = 255

    /**
     * 分隔线的绘制部分，上侧分隔线的变量可用来判定上侧分隔线的属性值
     */
    @ColorInt
    private var topDividerColor = Color.GRAY//分隔线默认灰色
    private var topDividerHeight = 0
    private var topDividerInsetLeft = 0
    private var topDividerInsetRight = 0
    private var topDividerAlpha = 255

    /**
     * 分隔线的绘制部分，右侧分隔线的变量可用来判定右侧分隔线的属性值
     */
    @ColorInt
    private var rightDividerColor = Color.GRAY//分隔线默认灰色
    private var rightDividerWidth = 0
    private var rightDividerInsetTop = 0
    private var rightDividerInsetBottom = 0
    private var rightDividerAlpha = 255

    /**
     * 分隔线的绘制部分，底部分隔线的变量可用来判定底部分隔线的属性值
     */
    @ColorInt
    private var bottomDividerColor = Color.GRAY//分隔线默认灰色
    private var bottomDividerHeight = 0
    private var bottomDividerInsetLeft = 0
    private var bottomDividerInsetRight = 0
    private var bottomDividerAlpha = 255

    /**
     * 水波纹效果的自定义部分
     */
    @ColorInt
    private var touchColor = 0x30000000
    /**
     * Per-corner clip radii for the touch effect. Each falls back to ui_compat_touch_radius when
     * its own attribute is missing. Together they feed a ClipFilletFactory outside edit mode.
     */
    private var touchTopLeftRadius = 0
    private var touchTopRightRadius = 0
    private var touchBottomLeftRadius = 0
    private var touchBottomRightRadius = 0
    /**
     * Passed unchanged as both enterAnimationDuration and exitAnimationDuration of the touch
     * drawable.
     */
    private var touchDurationRate = 0.5f
    /**
     * Compared with TouchEffectType.NONE in init. Any other value creates the touch drawable, with
     * its effect from EffectFactory.creator.
     */
    private var touchEffectType = 0
    /**
     * Flag value copied to the drawable's interceptEventType. The default 1 matches the click flag
     * in the attribute list above.
     */
    private var interceptEventType = 1
    // 1：水波纹在内容绘制之前绘制，2：水波纹在内容绘制之后绘制
    private var touchStyleType = 1
    /**
     * Null unless init or setTouchEffectDrawable installs one. While set, it forces a software
     * layer and takes part in touch handling, clicks, long clicks and drawing.
     */
    private var touchEffectDrawable: TouchEffectDrawable? = null

    /**
     * One paint shared by all four dividers. Each side sets stroke width, colour and then alpha
     * before drawing, so no setting carries over between sides.
     */
    private val dividerPaint by lazy {
        Paint().apply {
            isAntiAlias = true
            isDither = true
        }
    }
    /**
     * Shared by the pre-Lollipop corner fill and the border stroke. drawRoundBorder sets style and
     * colour for each use and clears the xfermode between the two.
     */
    private val borderClipPaint by lazy {
        Paint().apply {
            // 开启抗锯齿功能，其锯齿状的锯齿不会很严重，基本上不太明显
            isAntiAlias = true
            // 关闭抗锯齿过程中清除多余像素功能，该功能在调用canvas.drawXXXX的时候会结合画笔的状态设置保存
            // 但此时不建议关闭，因为圆角部分会出现更加明显的锯齿（圆角部分的锯齿比抗锯齿得到的锯齿更加突出）
            isDither = true
        }
    }
    /**
     * DST_OUT erases the destination wherever the source is drawn. This is how the inside of the
     * rounded rectangle is cut out of the corner fill.
     */
    private val borderMode by lazy {
        PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }

    /**
     * 圆角角度风格的绘制部分，该部分统计了自适应圆角的例外相关规则，方便后续的计算
     */
    private val borderRadiusArray by lazy {
        // Eight floats holding x and y radius pairs. They are refilled on every drawRoundBorder
        // call while a side is hidden and reused so the draw pass allocates nothing.
        FloatArray(8)
    }
    private val borderRect by lazy {
        // Border rectangle, recomputed on every drawRoundBorder call.
        RectF()
    }
    private val borderPath by lazy {
        // Canvas.drawRoundRect takes a single radius pair, so per-corner radii are drawn through
        // this path, which is reset before each use.
        Path()
    }
    /**
     * True only when a radius is set and a side is hidden. It is written solely by the
     * five-argument setBorderRadiusAndShadow. The draw code, the outline provider and the
     * elevation setters all read it.
     */
    private var shouldUseRadiusArray = false

    /**
     * JvmOverloads generates the one-, two- and three-argument constructors used from code and by
     * XML inflation. All of them fall back to the CompatConstraintLayoutStyle theme attribute and
     * run init exactly once.
     */
    @JvmOverloads
    constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyleAttr: Int = R.attr.CompatConstraintLayoutStyle
    ) : super(context, attributeSet, defStyleAttr) {
        init(context, attributeSet, defStyleAttr)
    }

    /**
     * 按照各侧的配置绘制分割线
     */
    private fun drawDividers(canvas: Canvas, realWidth: Int, realHeight: Int) {
        // When no side has a positive size, the save, translate and restore are skipped.
        if (leftDividerWidth <= 0 && topDividerHeight <= 0 && rightDividerWidth <= 0 && bottomDividerHeight <= 0) {
            return
        }

        canvas.save()
        // Shifts by the scroll offset, so the dividers stay on the view's edges while the content
        // scrolls underneath.
        canvas.translate(scrollX.toFloat(), scrollY.toFloat())

        // 绘制左边分割线
        if (leftDividerWidth > 0) {
            dividerPaint.strokeWidth = leftDividerWidth.toFloat()
            dividerPaint.color = leftDividerColor
            // Alpha is set after colour because setting the colour also replaces the paint's
            // alpha. In the other order the divider alpha would be overwritten.
            dividerPaint.alpha = leftDividerAlpha
            // A stroke is centred on its line, so half the width keeps it inside the left edge. A
            // 4 px divider is drawn at x = 2 and covers 0 to 4.
            val ruleX = leftDividerWidth / 2F
            canvas.drawLine(
                ruleX,
                leftDividerInsetTop.toFloat(),
                ruleX,
                (realHeight - leftDividerInsetBottom).toFloat(),
                dividerPaint
            )
        }

        // 绘制顶部分割线
        if (topDividerHeight > 0) {
            dividerPaint.strokeWidth = topDividerHeight.toFloat()
            dividerPaint.color = topDividerColor
            dividerPaint.alpha = topDividerAlpha
            // Same centring for the top divider: a 2 px height gives y = 1, covering 0 to 2.
            val ruleY = topDividerHeight / 2F
            canvas.drawLine(
                topDividerInsetLeft.toFloat(),
                ruleY,
                (realWidth - topDividerInsetRight).toFloat(),
                ruleY,
                dividerPaint
            )
        }

        // 绘制右边分割线
        if (rightDividerWidth > 0) {
            dividerPaint.strokeWidth = rightDividerWidth.toFloat()
            dividerPaint.color = rightDividerColor
            dividerPaint.alpha = rightDividerAlpha
            // Mirrors the left case from the right edge, floored to a whole pixel. A width of 300
            // with a 3 px divider gives floor(298.5) = 298.
            val ruleX = floor(realWidth - rightDividerWidth / 2F)
            canvas.drawLine(
                ruleX,
                rightDividerInsetTop.toFloat(),
                ruleX,
                (realHeight - rightDividerInsetBottom).toFloat(),
                dividerPaint
            )
        }

        // 绘制底部分割线
        if (bottomDividerHeight > 0) {
            dividerPaint.strokeWidth = bottomDividerHeight.toFloat()
            dividerPaint.color = bottomDividerColor
            dividerPaint.alpha = bottomDividerAlpha
            // Example: a height of 80 with a 2 px divider gives y = 79, covering 78 to 80.
            val ruleY = floor(realHeight - bottomDividerHeight / 2F)
            canvas.drawLine(
                bottomDividerInsetLeft.toFloat(),
                ruleY,
                (realWidth - bottomDividerInsetRight).toFloat(),
                ruleY,
                dividerPaint
            )
        }

        // Undoes the scroll translation so later drawing in dispatchDraw starts from the usual
        // origin.
        canvas.restore()
    }

    /**
     * 绘制圆角外部的颜色以及边框
     */
    private fun drawRoundBorder(canvas: Canvas) {
        // Read once so both effects and the hidden-side radii use the same resolved value,
        // including a half-size sentinel resolved against the current size.
        val radius = realRadius
        // The corner fill runs only below Lollipop, with a radius and a non-transparent outer
        // colour. The stroke needs a positive size and a non-transparent border colour.
        val fillBorderColorEffect =
            radius > 0 && !useFeature() && borderOuterNormalColor != Color.TRANSPARENT
        val drawBorderEffect = borderSize > 0 && borderColor != Color.TRANSPARENT
        if (!fillBorderColorEffect && !drawBorderEffect) {
            return
        }
        // With the flag on, Lollipop and later skip both the fill and the stroke whenever an
        // elevation is set, leaving the corners to the outline.
        if (showBorderBeforeAndroidL && useFeature() && borderShadowElevation != 0) {
            return
        }

        // Sizes come from the canvas here, while drawDividers receives the view's width and height
        // from dispatchDraw.
        val realWidth = canvas.width
        val realHeight = canvas.height

        canvas.save()
        canvas.translate(scrollX.toFloat(), scrollY.toFloat())

        /**
         * 限定矩形区域
         */
        val halfBorderSize = borderSize / 2F
        if (borderOutlineExcludePadding) {
            borderRect.set(
                paddingLeft + halfBorderSize,
                paddingTop + halfBorderSize,
                realWidth - paddingRight - halfBorderSize,
                realHeight - paddingBottom - halfBorderSize
            )
        } else {
            borderRect.set(
                halfBorderSize,
                halfBorderSize,
                realWidth - halfBorderSize,
                realHeight - halfBorderSize
            )
        }

        // Entries are x,y pairs in the order top-left, top-right, bottom-right, bottom-left. Only
        // the corners away from the hidden side get the radius. For side 1 (left), indices 2 to 5
        // set the top-right and bottom-right corners. The array is zeroed first, so a side hidden
        // earlier leaves no radius behind.
        if (shouldUseRadiusArray) {
            // Unlike getOutline, these radii are not clamped to half the shorter side.
            borderRadiusArray.fill(0f)
            // 隐藏圆角的一侧：1为左侧，2为上侧，3为右侧，4为下侧
            when (hideRadiusSide) {
                HideRadiusSide.LEFT -> {
                    borderRadiusArray[2] = radius.toFloat()
                    borderRadiusArray[3] = radius.toFloat()
                    borderRadiusArray[4] = radius.toFloat()
                    borderRadiusArray[5] = radius.toFloat()
                }
                HideRadiusSide.TOP -> {
                    borderRadiusArray[4] = radius.toFloat()
                    borderRadiusArray[5] = radius.toFloat()
                    borderRadiusArray[6] = radius.toFloat()
                    borderRadiusArray[7] = radius.toFloat()
                }
                HideRadiusSide.RIGHT -> {
                    borderRadiusArray[0] = radius.toFloat()
                    borderRadiusArray[1] = radius.toFloat()
                    borderRadiusArray[6] = radius.toFloat()
                    borderRadiusArray[7] = radius.toFloat()
                }
                HideRadiusSide.BOTTOM -> {
                    borderRadiusArray[0] = radius.toFloat()
                    borderRadiusArray[1] = radius.toFloat()
                    borderRadiusArray[2] = radius.toFloat()
                    borderRadiusArray[3] = radius.toFloat()
                }
            }
        }

        if (fillBorderColorEffect) {
            // Draws into an offscreen layer so that DST_OUT erases only the fill painted just
            // below, not the children already on the canvas.
            val sc = canvas.saveLayer(
                0F, 0F,
                realWidth.toFloat(), realHeight.toFloat(),
                null
            )
            // Fills the whole layer. The round rect drawn next then removes its inside, leaving
            // colour only beyond the corners.
            canvas.drawColor(borderOuterNormalColor)
            with(borderClipPaint) {
                color = borderOuterNormalColor
                style = Paint.Style.FILL
                xfermode = borderMode
            }
            if (!shouldUseRadiusArray) {
                canvas.drawRoundRect(borderRect, radius.toFloat(), radius.toFloat(), borderClipPaint)
            } else {
                drawRoundRect(canvas, borderRect, borderRadiusArray, borderClipPaint)
            }
            // Cleared before the stroke reuses the same paint, which would otherwise erase pixels
            // instead of drawing them.
            borderClipPaint.xfermode = null
            // Composites the remaining corner colour onto the canvas and drops the layer.
            canvas.restoreToCount(sc)
        }

        // 按照UIView行为的绘制边线范围
        if (drawBorderEffect) {
            // STROKE is set here because the fill step above may have left the paint in FILL
            // style.
            with(borderClipPaint) {
                color = borderColor
                strokeWidth = borderSize.toFloat()
                style = Paint.Style.STROKE
            }

            if (shouldUseRadiusArray) {
                drawRoundRect(canvas, borderRect, borderRadiusArray, borderClipPaint)
            } else {
                // A resolved radius of 0 or less draws a plain rectangle.
                if (radius <= 0) {
                    // 绘制矩形边框
                    canvas.drawRect(borderRect, borderClipPaint)
                } else {
                    canvas.drawRoundRect(
                        borderRect,
                        radius.toFloat(), radius.toFloat(),
                        borderClipPaint
                    )
                }
            }
        }

        // Undoes the scroll translation applied above.
        canvas.restore()
    }

    /**
     * Builds a clockwise path from the eight radii and draws it with the given paint.
     * drawRoundBorder uses it for both the corner cut-out and the stroke while a side is hidden.
     */
    private fun drawRoundRect(canvas: Canvas, rect: RectF, array: FloatArray, paint: Paint) {
        borderPath.reset()
        borderPath.addRoundRect(rect, array, Path.Direction.CW)
        canvas.drawPath(borderPath, paint)
    }

    /**
     * RADIUS_OF_HALF_VIEW_HEIGHT takes half the current height and RADIUS_OF_HALF_VIEW_WIDTH half
     * the current width. Example: 300x80 gives 40 for the height marker. Because it reads the
     * current size, it is 0 before layout.
     */
    private val realRadius: Int
        get() {
            return when (borderRadius) {
                RADIUS_OF_HALF_VIEW_HEIGHT -> {
                    height / 2
                }
                RADIUS_OF_HALF_VIEW_WIDTH -> {
                    width / 2
                }
                else -> {
                    borderRadius
                }
            }
        }

    /**
     * True only when the radius is a half-size sentinel or positive and hideRadiusSide is not
     * NONE. For example, a radius of 0 with side LEFT gives false, so the plain round-rect path is
     * used.
     */
    private fun isRadiusWithSideHidden(): Boolean {
        return if (borderRadius == RADIUS_OF_HALF_VIEW_HEIGHT || borderRadius == RADIUS_OF_HALF_VIEW_WIDTH || borderRadius > 0) {
            hideRadiusSide != HideRadiusSide.NONE
        } else {
            false
        }
    }

    /**
     * True on Lollipop and later, where elevation, outline providers and clipToOutline exist.
     * Below it the class draws the corner fill itself instead.
     */
    @SuppressLint("AnnotateVersionCheck", "ObsoleteSdkInt")
    private fun useFeature(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    }

    @SuppressLint("AnnotateVersionCheck")
    private fun init(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) {
        // Each attribute defaults to the field's own initializer, so a missing attribute keeps the
        // value declared above. Values come from the layout, then defStyleAttr, with no default
        // style resource.
        with(context.obtainStyledAttributes(
            attributeSet, R.styleable.CompatConstraintLayout, defStyleAttr, 0
        )) {
            borderShadowColor = getColor(
                R.styleable.CompatConstraintLayout_ui_compat_border_shadow_color,
                borderShadowColor
            )
            borderShadowAlpha = getFloat(
                R.styleable.CompatConstraintLayout_ui_compat_border_shadow_alpha,
                borderShadowAlpha
            )
            borderShadowElevation = getDimensionPixelSize(
                R.styleable.CompatConstraintLayout_ui_compat_border_shadow_elevation,
                borderShadowElevation
            )
            borderOutlineInsetLeft = getDimensionPixelSize(
                R.styleable.CompatConstraintLayout_ui_compat_border_outline_inset_left,
                borderOutlineInsetLeft
            )
            borderOutlineInsetTop = getDimensionPixelSize(
                R.styleable.CompatConstraintLayout_ui_compat_border_outline_inset_top,
                borderOutlineInsetTop
            )
            borderOutlineInsetRight = getDimensionPixelSize(
                R.styleable.CompatConstraintLayout_ui_compat_border_outline_inset_right,
                borderOutlineInsetRight
            )
            borderOutlineInsetBottom = getDimensionPixelSize(
                R.styleable.CompatConstraintLayout_ui_compat_border_outline_inset_bottom,
                borderOutlineInsetBottom
            )
            borderOutlineExcludePadding = getBoolean(
                R.styleable.CompatConstraintLayout_ui_compat_border_outline_exclude_padding,
                borderOutlineExcludePadding
            )
            borderColor = getColor(
                R.styleable.CompatConstraintLayout_ui_compat_border_color,
                borderColor
            )
            // Also carries the negative sentinels RADIUS_OF_HALF_VIEW_WIDTH and
            // RADIUS_OF_HALF_VIEW_HEIGHT, which realRadius resolves against the current size.
            borderRadius = getDimensionPixelSize(
                R.styleable.CompatConstraintLayout_ui_compat_border_radius,
                borderRadius
            )
            borderSize = getDimensionPixelSize(
                R.styleable.CompatConstraintLayout_ui_compat_border_size,
                borderSize
            )
            showBorderBeforeAndroidL = getBoolean(
                R.styleable.CompatConstraintLayout_ui_compat_show_border_only_before_L,
                showBorderBeforeAndroidL
            )
            borderOuterNormalColor = getColor(
                R.styleable.CompatConstraintLayout_ui_compat_border_outer_normal_color,
                borderOuterNormalColor
            )
            hideRadiusSide = getInt(
                R.styleable.CompatConstraintLayout_ui_compat_border_hide_radius_side,
                hideRadiusSide
            )
            leftDividerColor = getColor(
                R.styleable.CompatConstraintLayout_ui_compat_left_divider_color,
                leftDividerColor
            )
            leftDividerWidth = getDimensionPixelSize(
                R.styleable.CompatConstraintLayout_ui_compat_left_divider_width,
                leftDividerWidth
            )
            leftDividerAlpha = getInteger(
                R.styleable.CompatConstraintLayout_ui_compat_left_divider_alpha,
                leftDividerAlpha
            )
            leftDividerInsetTop = getDimensionPixelSize(
                R.styleable.CompatConstraintLayout_ui_compat_left_divider_inset_top,
                leftDividerInsetTop
            )
            leftDividerInsetBottom = getDimensionPixelSize(
                R.styleable.CompatConstraintLayout_ui_compat_left_divider_inset_bottom,
                leftDividerInsetBottom
            )
            topDividerColor = getColor(
                R.styleable.CompatConstraintLayout_ui_compat_top_divider_color,
                topDividerColor
            )
            topDividerHeight = getDimensionPixelSize(
                R.styleable.CompatConstraintLayout_ui_compat_top_divider_height,
                topDividerHeight
            )
            topDividerAlpha = getInteger(
                R.styleable.CompatConstraintLayout_ui_compat_top_divider_alpha,
                topDividerAlpha
            )
            topDividerInsetLeft = getDimensionPixelSize(
                R.styleable.CompatConstraintLayout_ui_compat_top_divider_inset_left,
                topDividerInsetLeft
            )
            topDividerInsetRight = getDimensionPixelSize(
                R.styleable.CompatConstraintLayout_ui_compat_top_divider_inset_right,
                topDividerInsetRight
            )
            rightDividerColor = getColor(
                R.styleable.CompatConstraintLayout_ui_compat_right_divider_color,
                rightDividerColor
            )
            rightDividerWidth = getDimensionPixelSize(
                R.styleable.CompatConstraintLayout_ui_compat_right_divider_width,
                rightDividerWidth
            )
            rightDividerAlpha = getInteger(
                R.styleable.CompatConstraintLayout_ui_compat_right_divider_alpha,
                rightDividerAlpha
            )
            rightDividerInsetTop = getDimensionPixelSize(
                R.styleable.CompatConstraintLayout_ui_compat_right_divider_inset_top,
                rightDividerInsetTop
            )
            rightDividerInsetBottom = getDimensionPixelSize(
                R.styleable.CompatConstraintLayout_ui_compat_right_divider_inset_bottom,
                rightDividerInsetBottom
            )
            bottomDividerColor = getColor(
                R.styleable.CompatConstraintLayout_ui_compat_bottom_divider_color,
                bottomDividerColor
            )
            bottomDividerHeight = getDimensionPixelSize(
                R.styleable.CompatConstraintLayout_ui_compat_bottom_divider_height,
                bottomDividerHeight
            )
            bottomDividerAlpha = getInteger(
                R.styleable.CompatConstraintLayout_ui_compat_bottom_divider_alpha,
                bottomDividerAlpha
            )
            bottomDividerInsetLeft = getDimensionPixelSize(
                R.styleable.CompatConstraintLayout_ui_compat_bottom_divider_inset_left,
                bottomDividerInsetLeft
            )
            bottomDividerInsetRight = getDimensionPixelSize(
                R.styleable.CompatConstraintLayout_ui_compat_bottom_divider_inset_right,
                bottomDividerInsetRight
            )

            touchColor = getColor(
                R.styleable.CompatConstraintLayout_ui_compat_touch_color,
                touchColor
            )
            // Only the default for the four corner radii read next; it is not stored itself.
            val touchRadius = getDimensionPixelSize(
                R.styleable.CompatConstraintLayout_ui_compat_touch_radius,
                0
            )
            touchTopLeftRadius = getDimensionPixelSize(
                R.styleable.CompatConstraintLayout_ui_compat_touch_top_left_radius,
                touchRadius
            )
            touchTopRightRadius = getDimensionPixelSize(
                R.styleable.CompatConstraintLayout_ui_compat_touch_top_right_radius,
                touchRadius
            )
            touchBottomLeftRadius = getDimensionPixelSize(
                R.styleable.CompatConstraintLayout_ui_compat_touch_bottom_left_radius,
                touchRadius
            )
            touchBottomRightRadius = getDimensionPixelSize(
                R.styleable.CompatConstraintLayout_ui_compat_touch_bottom_right_radius,
                touchRadius
            )
            touchDurationRate = getFloat(
                R.styleable.CompatConstraintLayout_ui_compat_touch_duration_rate,
                touchDurationRate
            )
            touchEffectType = getInt(
                R.styleable.CompatConstraintLayout_ui_compat_touch_effect,
                touchEffectType
            )
            interceptEventType = getInt(
                R.styleable.CompatConstraintLayout_ui_compat_touch_intercept_event,
                interceptEventType
            )
            touchStyleType = getInt(
                R.styleable.CompatConstraintLayout_ui_compat_touch_style,
                touchStyleType
            )

            // Returns the TypedArray for reuse. No getter may be called on it after this point.
            recycle()
        }

        /**
         * 透明度范围校验
         */
        if (leftDividerAlpha < 0 || leftDividerAlpha > 255) {
            throw CompatException("The range of the transparency value of the left dividing line is 0-255!")
        }

        if (topDividerAlpha < 0 || topDividerAlpha > 255) {
            throw CompatException("The range of the transparency value of the top dividing line is 0-255!")
        }

        if (rightDividerAlpha < 0 || rightDividerAlpha > 255) {
            throw CompatException("The range of the transparency value of the dividing line on the right is 0-255!")
        }

        if (bottomDividerAlpha < 0 || bottomDividerAlpha > 255) {
            throw CompatException("The range of the transparency value of the bottom dividing line is 0-255!")
        }

        /**
         * 水波纹效果的设置
         */
        if (touchEffectType != TouchEffectType.NONE) {
            val drawable = TouchEffectDrawable().apply {
                /**
                 * 针对于水波纹的颜色配置
                 */
                color = touchColor
                /**
                 * 创建效果来制定水波纹的类型
                 */
                touchEffect = EffectFactory.creator(touchEffectType)
                /**
                 * 基于水波纹持续绘制的进度率的配置
                 */
                enterAnimationDuration = touchDurationRate
                exitAnimationDuration = touchDurationRate
                /**
                 * 针对设置水波纹的事件拦截的类型配置
                 */
                interceptEventType = this@CompatConstraintLayout.interceptEventType
                // isInEditMode belongs to the view here, so layout previews get no corner clip on
                // the effect.
                if (!isInEditMode) {
                    /**
                     * 配置四个圆角的剪辑因子
                     */
                    val radii = FloatArray(8)
                    radii[0] = this@CompatConstraintLayout.touchTopLeftRadius.toFloat()
                    radii[1] = this@CompatConstraintLayout.touchTopLeftRadius.toFloat()
                    radii[2] = this@CompatConstraintLayout.touchTopRightRadius.toFloat()
                    radii[3] = this@CompatConstraintLayout.touchTopRightRadius.toFloat()
                    radii[4] = this@CompatConstraintLayout.touchBottomRightRadius.toFloat()
                    radii[5] = this@CompatConstraintLayout.touchBottomRightRadius.toFloat()
                    radii[6] = this@CompatConstraintLayout.touchBottomLeftRadius.toFloat()
                    radii[7] = this@CompatConstraintLayout.touchBottomLeftRadius.toFloat()
                    clipFactory = ClipFilletFactory(radii)
                }
            }
            /**
             * 水波纹图形的装载
             */
            setTouchEffectDrawable(drawable)
        }

        // Applies radius, hidden side and shadow once all attributes are read. This sets
        // shouldUseRadiusArray, the outline provider, the elevation and clipping.
        setBorderRadiusAndShadow(borderRadius, hideRadiusSide, borderShadowAlpha, borderShadowElevation)
    }

    /**
     * 绘制分割线、边框及水波纹
     */
    override fun dispatchDraw(canvas: Canvas?) {
        // Dividers and the border are drawn after the children, so they paint over them, corner
        // fill included. The touch effect is drawn before or after the children according to
        // touchStyleType.
        synchronized(this) {
            // A null canvas draws nothing at all, not even the children.
            canvas?.let {
                // 绘制水波纹的第一个阶段
                if (touchStyleType == TouchStyleType.BACKGROUND) {
                    // Background style: drawn first, so children, dividers and border all cover
                    // the effect.
                    touchEffectDrawable?.draw(it)
                }
                // 绘制子控件内容
                super.dispatchDraw(canvas)
                // 绘制矩形分割线
                drawDividers(it, width, height)
                // 绘制圆角矩形边框以及圆角外的背景色
                drawRoundBorder(it)
                // 绘制水波纹的第二个阶段
                if (touchStyleType == TouchStyleType.FOREGROUND) {
                    // Foreground style: drawn last, over children, dividers and border.
                    touchEffectDrawable?.draw(it)
                }
            }
        }
    }

    override fun getBorderHideRadiusSide(): Int {
        return hideRadiusSide
    }

    /**
     * Returns the raw value, so a half-size sentinel comes back negative instead of in pixels.
     */
    override fun getBorderRadius(): Int {
        return borderRadius
    }

    override fun getBorderShadowAlpha(): Float {
        return borderShadowAlpha
    }

    @ColorInt
    override fun getBorderShadowColor(): Int {
        return borderShadowColor
    }

    override fun getBorderShadowElevation(): Int {
        return borderShadowElevation
    }

    override fun getTouchEffectDrawable(): TouchEffectDrawable? {
        return touchEffectDrawable
    }

    override fun hasBorder(): Boolean {
        // Checks the size only; drawRoundBorder also needs a non-transparent borderColor before it
        // strokes anything.
        return borderSize > 0
    }

    override fun hasBottomDivider(): Boolean {
        return bottomDividerHeight > 0
    }

    override fun hasLeftDivider(): Boolean {
        return leftDividerWidth > 0
    }

    override fun hasRightDivider(): Boolean {
        return rightDividerWidth > 0
    }

    override fun hasTopDivider(): Boolean {
        return topDividerHeight > 0
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Keeps the touch drawable covering the whole view. When init installs it, the size is
        // still 0, so these are the first real bounds.
        touchEffectDrawable?.setBounds(0, 0, w, h)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The drawable sees the event only if ConstraintLayout consumed it, for example when the
        // view is clickable, and the view is enabled.
        val result = super.onTouchEvent(event)
        if (result && touchEffectDrawable != null && isEnabled) {
            touchEffectDrawable?.onTouchEvent(event)
        }

        return result
    }

    override fun performClick(): Boolean {
        // With a drawable, its performClick(this) decides. A false result returns false without
        // calling super, while true runs the normal click. Without a drawable, super runs
        // directly.
        return touchEffectDrawable?.performClick(this)?.let {
            it && super.performClick()
        } ?: super.performClick()
    }

    override fun performLongClick(): Boolean {
        // Same gating as performClick, applied to long clicks.
        return touchEffectDrawable?.performLongClick(this)?.let {
            it && super.performLongClick()
        } ?: super.performLongClick()
    }

    override fun postPerformClick() {
        // Runs the click on a later pass of the message loop. If post cannot queue the runnable,
        // the click runs immediately on the calling thread instead.
        if (!post { performClick() }) {
            performClick()
        }
    }

    override fun postPerformLongClick() {
        // Same posting rule as postPerformClick, for long clicks.
        if (!post { performLongClick() }) {
            performLongClick()
        }
    }

    override fun setBorderColor(color: Int) {
        // Redraws even when the colour is unchanged.
        borderColor = color
        invalidate()
    }

    override fun setBorderHideRadiusSide(side: Int) {
        if (hideRadiusSide == side) {
            return
        }
        // Keeps the current radius and shadow and goes through setBorderRadiusAndShadow, so
        // shouldUseRadiusArray, the elevation and the outline follow the new side.
        setBorderRadiusAndShadow(
            borderRadius,
            side,
            borderShadowAlpha,
            borderShadowElevation
        )
    }

    override fun setBorderOuterNormalColor(outerNormalColor: Int) {
        borderOuterNormalColor = outerNormalColor
        invalidate()
    }

    override fun setBorderOutlineExcludePadding(excludePadding: Boolean) {
        // Below Lollipop the call changes nothing and the XML value stays. On later versions it
        // requests only a new outline; drawRoundBorder reads the field on its next draw.
        if (useFeature()) {
            borderOutlineExcludePadding = excludePadding
            invalidateOutline()
        }
    }

    override fun setBorderOutlineInset(left: Int, top: Int, right: Int, bottom: Int) {
        // Ignored below Lollipop. Otherwise it stores the insets and requests a new outline, since
        // getOutline reads them there.
        if (useFeature()) {
            borderOutlineInsetLeft = left
            borderOutlineInsetTop = top
            borderOutlineInsetRight = right
            borderOutlineInsetBottom = bottom
            invalidateOutline()
        }
    }

    override fun setBorderRadius(borderRadius: Int) {
        // Changing only the radius keeps the hidden side and the shadow settings.
        if (this.borderRadius != borderRadius) {
            setBorderRadiusAndShadow(
                borderRadius, borderShadowAlpha, borderShadowElevation
            )
        }
    }

    override fun setBorderRadiusAndShadow(
        borderRadius: Int,
        shadowAlpha: Float,
        shadowElevation: Int
    ) {
        // Fills in the current hidden side and keeps the stored shadow colour.
        setBorderRadiusAndShadow(
            borderRadius, hideRadiusSide, shadowAlpha, shadowElevation
        )
    }

    override fun setBorderShadowAlpha(shadowAlpha: Float) {
        if (borderShadowAlpha == shadowAlpha) {
            return
        }

        borderShadowAlpha = shadowAlpha
        if (useFeature()) {
            // getOutline reads borderShadowAlpha, so the outline is recomputed. As in
            // setBorderRadiusAndShadow, a hidden side keeps the elevation at 0.
            if (borderShadowElevation == 0 || shouldUseRadiusArray) {
                elevation = 0F
            } else {
                elevation = borderShadowElevation.toFloat()
            }
            invalidateOutline()
        }
    }

    override fun setBorderShadowColor(color: Int) {
        // An equal colour returns early without touching anything.
        if (borderShadowColor == color) {
            return
        }

        borderShadowColor = color
        // The field is stored on every version, but shadow colours exist only from Android P, so
        // earlier versions just keep the value. The outline is not refreshed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            outlineAmbientShadowColor = color
            outlineSpotShadowColor = color
        }
    }

    override fun setBorderShadowElevation(shadowElevation: Int) {
        // An equal value returns early, so nothing else is recomputed.
        if (borderShadowElevation == shadowElevation) {
            return
        }

        borderShadowElevation = shadowElevation
        if (useFeature()) {
            // Uses the same rule as setBorderRadiusAndShadow: 0 or a hidden side gives no
            // elevation. The outline is rebuilt because getOutline picks its alpha from the
            // elevation.
            if (borderShadowElevation == 0 || shouldUseRadiusArray) {
                elevation = 0F
            } else {
                elevation = borderShadowElevation.toFloat()
            }
            invalidateOutline()
        }
    }

    override fun setBorderSize(size: Int) {
        // Redraws only when the size changes.
        if (borderSize != size) {
            borderSize = size
            invalidate()
        }
    }

    override fun setBottomDividerAlpha(@IntRange(from = 0, to = 255) alpha: Int) {
        // Throws CompatException outside 0 to 255; an unchanged value skips the redraw.
        if (alpha < 0 || alpha > 255) {
            throw CompatException("The range of the transparency value of the bottom dividing line is 0-255!")
        }
        if (bottomDividerAlpha != alpha) {
            bottomDividerAlpha = alpha
            invalidate()
        }
    }

    override fun setBottomDividerColor(color: Int) {
        // Redraws only when the colour changes.
        if (bottomDividerColor != color) {
            bottomDividerColor = color
            invalidate()
        }
    }

    override fun setLayerType(layerType: Int, paint: Paint?) {
        // 针对设置了水波纹的控件来说，一律采取如下设置方法
        if (touchEffectDrawable != null) {
            super.setLayerType(View.LAYER_TYPE_SOFTWARE, paint)
        } else {
            super.setLayerType(layerType, paint)
        }
    }

    override fun setLeftDividerAlpha(@IntRange(from = 0, to = 255) alpha: Int) {
        // Same range rule as the bottom divider: outside 0 to 255 throws before anything is
        // stored.
        if (alpha < 0 || alpha > 255) {
            throw CompatException("The range of the transparency value of the left dividing line is 0-255!")
        }
        if (leftDividerAlpha != alpha) {
            leftDividerAlpha = alpha
            invalidate()
        }
    }

    override fun setLeftDividerColor(color: Int) {
        if (leftDividerColor != color) {
            leftDividerColor = color
            invalidate()
        }
    }

    override fun setRightDividerAlpha(@IntRange(from = 0, to = 255) alpha: Int) {
        // Same range rule as the other divider alpha setters.
        if (alpha < 0 || alpha > 255) {
            throw CompatException("The range of the transparency value of the dividing line on the right is 0-255!")
        }
        if (rightDividerAlpha != alpha) {
            rightDividerAlpha = alpha
            invalidate()
        }
    }

    override fun setRightDividerColor(color: Int) {
        if (rightDividerColor != color) {
            rightDividerColor = color
            invalidate()
        }
    }

    override fun setShowBorderBeforeAndroidL(showBorderBeforeAndroidL: Boolean) {
        // Redraws without an equality check; only drawRoundBorder reads the flag.
        this.showBorderBeforeAndroidL = showBorderBeforeAndroidL
        invalidate()
    }

    override fun setShowBottomDivider(
        color: Int,
        height: Int,
        left: Int,
        right: Int
    ) {
        // Shows only the bottom divider by zeroing the other three sizes. Their colours, alphas
        // and insets stay stored, so a later update call can bring one back with a new size.
        leftDividerWidth = 0
        topDividerHeight = 0
        rightDividerWidth = 0
        updateBottomDivider(color, height, left, right)
    }

    override fun setShowLeftDivider(
        color: Int,
        width: Int,
        top: Int,
        bottom: Int
    ) {
        // Shows only the left divider; the same rule applies as for setShowBottomDivider.
        topDividerHeight = 0
        rightDividerWidth = 0
        bottomDividerHeight = 0
        updateLeftDivider(color, width, top, bottom)
    }

    override fun setShowRightDivider(
        color: Int,
        width: Int,
        top: Int,
        bottom: Int
    ) {
        // Shows only the right divider, zeroing the other three sizes.
        leftDividerWidth = 0
        topDividerHeight = 0
        bottomDividerHeight = 0
        updateRightDivider(color, width, top, bottom)
    }

    override fun setShowTopDivider(
        color: Int,
        height: Int,
        left: Int,
        right: Int
    ) {
        // Shows only the top divider, zeroing the other three sizes.
        leftDividerWidth = 0
        rightDividerWidth = 0
        bottomDividerHeight = 0
        updateTopDivider(color, height, left, right)
    }

    override fun setTopDividerAlpha(@IntRange(from = 0, to = 255) alpha: Int) {
        // Same range rule as the other divider alpha setters.
        if (alpha < 0 || alpha > 255) {
            throw CompatException("The range of the transparency value of the top dividing line is 0-255!")
        }
        if (topDividerAlpha != alpha) {
            topDividerAlpha = alpha
            invalidate()
        }
    }

    override fun setTopDividerColor(color: Int) {
        if (topDividerColor != color) {
            topDividerColor = color
            invalidate()
        }
    }

    override fun setTouchEffectDrawable(drawable: TouchEffectDrawable?) {
        if (touchEffectDrawable != drawable) {
            // Detaches the old drawable's callback so it no longer redraws this view, then hooks
            // up the new one and sizes it to the current view. Passing null removes the effect.
            touchEffectDrawable?.callback = null
            /**
             * 为透明效果绘制提供布局配置
             */
            if (drawable != null) {
                drawable.callback = this
                drawable.setBounds(0, 0, width, height)
                // Goes through the overridden setLayerType, which ends in a software layer in
                // either branch.
                if (layerType != LAYER_TYPE_SOFTWARE) {
                    setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                }
            }

            touchEffectDrawable = drawable
            invalidate()
        }
    }

    override fun updateBottomDivider(
        color: Int,
        height: Int,
        left: Int,
        right: Int
    ) {
        // Sets all four bottom-divider values at once, with no range checks; a height of 0 or less
        // hides the divider.
        bottomDividerColor = color
        bottomDividerHeight = height
        bottomDividerInsetLeft = left
        bottomDividerInsetRight = right
        invalidate()
    }

    override fun updateLeftDivider(
        color: Int,
        width: Int,
        top: Int,
        bottom: Int
    ) {
        // Sets all four left-divider values at once, with no range checks; a width of 0 or less
        // hides the divider.
        leftDividerColor = color
        leftDividerWidth = width
        leftDividerInsetTop = top
        leftDividerInsetBottom = bottom
        invalidate()
    }

    override fun updateRightDivider(
        color: Int,
        width: Int,
        top: Int,
        bottom: Int
    ) {
        // Same as updateLeftDivider, for the right edge.
        rightDividerColor = color
        rightDividerWidth = width
        rightDividerInsetTop = top
        rightDividerInsetBottom = bottom
        invalidate()
    }

    override fun updateTopDivider(
        color: Int,
        height: Int,
        left: Int,
        right: Int
    ) {
        // Same as updateBottomDivider, for the top edge.
        topDividerColor = color
        topDividerHeight = height
        topDividerInsetLeft = left
        topDividerInsetRight = right
        invalidate()
    }

    override fun verifyDrawable(who: Drawable): Boolean {
        // Lets requests from the drawable, such as invalidateSelf through its callback, be
        // accepted for this view; otherwise View would ignore them.
        return (touchEffectDrawable != null && who == touchEffectDrawable) || super.verifyDrawable(who)
    }

    override fun setBorderRadiusAndShadow(
        borderRadius: Int,
        hideRadiusSide: Int,
        shadowAlpha: Float,
        shadowElevation: Int
    ) {
        // Fills in the current shadow colour.
        setBorderRadiusAndShadow(
            borderRadius, hideRadiusSide, borderShadowColor, shadowAlpha, shadowElevation
        )
    }

    override fun setBorderRadius(borderRadius: Int, side: Int) {
        // Returns early only when both the radius and the side are unchanged.
        if (this.borderRadius == borderRadius && hideRadiusSide == side) {
            return
        }
        setBorderRadiusAndShadow(borderRadius, side, borderShadowAlpha, borderShadowElevation)
    }

    override fun setBorderRadiusAndShadow(
        borderRadius: Int,
        hideRadiusSide: Int,
        @ColorInt shadowColor: Int,
        @FloatRange(from = 0.0, to = 1.0) shadowAlpha: Float,
        shadowElevation: Int
    ) {

        // Every radius and shadow setter ends here, so this is the single place that keeps the
        // stored fields, shouldUseRadiusArray, the elevation and the outline consistent.
        this.borderRadius = borderRadius
        this.hideRadiusSide = hideRadiusSide
        this.borderShadowColor = shadowColor
        this.borderShadowAlpha = shadowAlpha
        this.borderShadowElevation = shadowElevation
        // 判定是否需要使用自适应圆角方案
        shouldUseRadiusArray = isRadiusWithSideHidden()

        // Below Lollipop only the fields change and the view is redrawn; drawRoundBorder then
        // supplies the rounded look.
        if (useFeature()) {
            // A hidden side disables the shadow, because the outline is then pushed past the view
            // on that side.
            if (shadowElevation == 0 || shouldUseRadiusArray) {
                elevation = 0f
            } else {
                elevation = shadowElevation.toFloat()
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                outlineAmbientShadowColor = shadowColor
                outlineSpotShadowColor = shadowColor
            }

            // A new provider object is installed on each call. It reads the fields when the
            // outline is computed, so later setters need only invalidateOutline.
            outlineProvider = object : ViewOutlineProvider() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                override fun getOutline(
                    view: View, outline: Outline
                ) {
                    var realWidth = view.width
                    var realHeight = view.height
                    // A view with zero width or zero height gets no shape set on the outline.
                    if (realWidth != 0 && realHeight != 0) {
                        var radius = this@CompatConstraintLayout.realRadius.toFloat()
                        // Clamped to half the shorter side: a 300 by 80 view with radius 60 gives
                        // 40.
                        radius =
                            if (radius * 2 > Math.min(realWidth, realHeight)) Math.min(
                                realWidth,
                                realHeight
                            ) / 2F else radius

                        if (shouldUseRadiusArray) {
                            var left = 0
                            var top = 0
                            // 隐藏圆角的一侧向外扩展出圆角的距离
                            when (hideRadiusSide) {
                                HideRadiusSide.LEFT -> {
                                    left = -radius.toInt()
                                }
                                HideRadiusSide.TOP -> {
                                    top = -radius.toInt()
                                }
                                HideRadiusSide.RIGHT -> {
                                    realWidth += radius.toInt()
                                }
                                HideRadiusSide.BOTTOM -> {
                                    realHeight += radius.toInt()
                                }
                            }
                            // Insets, padding and alpha are not applied in this branch.
                            outline.setRoundRect(
                                left, top, realWidth, realHeight, radius
                            )
                        } else {
                            val insetLeft: Int = this@CompatConstraintLayout.borderOutlineInsetLeft
                            val insetTop: Int = this@CompatConstraintLayout.borderOutlineInsetTop
                            val insetRight = realWidth - this@CompatConstraintLayout.borderOutlineInsetRight
                            // Keeps the outline at least 1 px tall. A height of 80, top inset 10
                            // and bottom inset 100 give max(11, -20) = 11.
                            val insetBottom = Math.max(
                                insetTop + 1,
                                realHeight - this@CompatConstraintLayout.borderOutlineInsetBottom
                            )

                            val left: Int
                            val top: Int
                            val right: Int
                            val bottom: Int
                            if (this@CompatConstraintLayout.borderOutlineExcludePadding) {
                                left = insetLeft + view.paddingLeft
                                top = insetTop + view.paddingTop
                                // With padding, right and bottom are again held at least 1 px
                                // beyond left and top.
                                right = Math.max(left + 1, insetRight - view.paddingRight)
                                bottom = Math.max(top + 1, insetBottom - view.paddingBottom)
                            } else {
                                left = insetLeft
                                top = insetTop
                                right = insetRight
                                bottom = insetBottom
                            }

                            // Without elevation the outline alpha stays 1, so borderShadowAlpha
                            // matters only while a shadow is shown.
                            var alpha = 1F
                            if (this@CompatConstraintLayout.borderShadowElevation != 0) {
                                alpha = this@CompatConstraintLayout.borderShadowAlpha
                            }
                            outline.alpha = alpha

                            // A radius of 0 or less gives a plain rectangle outline.
                            if (radius <= 0) {
                                outline.setRect(left, top, right, bottom)
                            } else {
                                outline.setRoundRect(
                                    left, top, right, bottom, radius
                                )
                            }
                        }
                    }
                }
            }

            // Clipping is on for either half-size sentinel or a positive radius. A radius of 0, or
            // any other negative value, leaves children unclipped.
            clipToOutline = if (borderRadius == RADIUS_OF_HALF_VIEW_WIDTH || borderRadius == RADIUS_OF_HALF_VIEW_HEIGHT) {
                true
            } else {
                borderRadius > 0
            }
        }
        invalidate()
    }

    /**
     * The sentinels are negative, so they can never equal a real pixel radius.
     * isRadiusWithSideHidden and clipToOutline test them before the positive-radius check.
     */
    companion object {

        /**
         * Radius of half the view width.
         */
        private const val RADIUS_OF_HALF_VIEW_WIDTH = -1

        /**
         * Radius of half the view height.
         */
        private const val RADIUS_OF_HALF_VIEW_HEIGHT = -2
    }
}
