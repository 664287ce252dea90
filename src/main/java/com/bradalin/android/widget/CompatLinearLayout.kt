/*
 * Extends LinearLayout to paint edge dividers, a stroked border, a fill for the area outside
 * rounded corners, an elevation shadow through a view outline, and a touch-feedback drawable. init
 * reads the values from styled attributes, checks the divider alphas, builds the touch drawable
 * and ends in the five-argument setBorderRadiusAndShadow. Radius and hidden-side changes also land
 * in that method: it recomputes shouldUseRadiusArray, sets elevation and installs a fresh outline
 * provider. dispatchDraw draws, in order, the background touch effect, the children, the dividers,
 * the border and the foreground touch effect. Most setters store a value and then call invalidate
 * or invalidateOutline.
 */
package com.bradalin.android.widget

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.res.TypedArray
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
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import androidx.annotation.IntRange
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

/**
 * 支持圆角、边框、分割线、阴影与触摸效果的 LinearLayout
 */
class CompatLinearLayout : LinearLayout, CompatStyle, TouchEffect, TouchEffectDrawable.PerformClicker,
    TouchEffectDrawable.PerformLongClicker {
    /**
     * Negative sentinel values for borderRadius. realRadius maps -2 to height / 2 and -1 to width
     * / 2, while isRadiusWithSideHidden and clipToOutline treat either one as a set radius.
     */
    companion object {
        private const val RADIUS_OF_HALF_VIEW_HEIGHT = -2
        private const val RADIUS_OF_HALF_VIEW_WIDTH = -1
    }

    /**
     * 阴影颜色（在 Android L 之前的平台上无效）
     */
    @ColorInt
    private var borderShadowColor: Int = Color.BLACK

    /**
     * 阴影透明度（在 Android L 之前的平台上无效）
     */
    private var borderShadowAlpha = 0f

    /**
     * 阴影的大小（在 Android L 之前的平台上无效）
     */
    private var borderShadowElevation = 0

    /**
     * Outline 数据（在 Android L 之前的平台上无效）
     */
    private var borderOutlineInsetLeft: Int = 0
    private var borderOutlineInsetTop: Int = 0
    private var borderOutlineInsetRight: Int = 0
    private var borderOutlineInsetBottom: Int = 0
    /**
     * When true, both the outline and the drawn border rect are pulled in by the view padding.
     * setBorderOutlineExcludePadding changes it only on API 21 and above, but drawRoundBorder
     * reads it on every level.
     */
    private var borderOutlineExcludePadding: Boolean = false

    /**
     * 边框数据
     */
    @ColorInt
    private var borderColor: Int = 0
    /**
     * Raw radius in pixels, or one of the companion sentinels; drawing and the outline read it
     * through realRadius.
     */
    private var borderRadius: Int = 0
    /**
     * Stroke width of the border; 0 or less turns off both the stroke and hasBorder.
     */
    private var borderSize = 1
    /**
     * One of the HideRadiusSide values; it matters only while a radius is set (see
     * isRadiusWithSideHidden).
     */
    private var hideRadiusSide = 0
    /**
     * Cached result of isRadiusWithSideHidden, refreshed only by the five-argument
     * setBorderRadiusAndShadow. When true, drawing uses borderRadiusArray, the outline pushes one
     * side out of view and elevation is forced to 0.
     */
    private var shouldUseRadiusArray = false

    /**
     * When true on API 21 and above with a nonzero shadow elevation, drawRoundBorder draws nothing
     * at all.
     */
    private var showBorderBeforeAndroidL = true

    /**
     * Color painted outside the rounded rect to mask the corners. It is drawn only below API 21
     * and only when the radius is positive.
     */
    @ColorInt
    private var borderOuterNormalColor: Int = 0

    /**
     * 分割线数据
     */
    @ColorInt
    private var leftDividerColor = Color.GRAY
    /**
     * Stroke thickness in pixels, where 0 hides the left divider; the insets shorten the line from
     * its top and bottom ends.
     */
    private var leftDividerWidth: Int = 0
    /**
     * Must be 0 to 255, checked in init and in the setter. It is applied after the color, so it
     * replaces that color's own alpha.
     */
    private var leftDividerAlpha = 255
    private var leftDividerInsetTop: Int = 0
    private var leftDividerInsetBottom: Int = 0

    @ColorInt
    private var topDividerColor = Color.GRAY
    /**
     * Thickness of the top divider; its insets shorten it from the left and right ends.
     */
    private var topDividerHeight: Int = 0
    private var topDividerAlpha = 255
    private var topDividerInsetLeft: Int = 0
    private var topDividerInsetRight: Int = 0

    @ColorInt
    private var rightDividerColor = Color.GRAY
    /**
     * Thickness of the right divider; 0 hides it.
     */
    private var rightDividerWidth: Int = 0
    private var rightDividerAlpha = 255
    private var rightDividerInsetTop: Int = 0
    private var rightDividerInsetBottom: Int = 0

    @ColorInt
    private var bottomDividerColor = Color.GRAY
    /**
     * Thickness of the bottom divider; 0 hides it.
     */
    private var bottomDividerHeight: Int = 0
    private var bottomDividerAlpha = 255
    private var bottomDividerInsetLeft: Int = 0
    private var bottomDividerInsetRight: Int = 0

    /**
     * Effect of Touch
     */
    @ColorInt
    private var touchColor: Int = Color.parseColor("#30000000")
    /**
     * Per-corner radii of the touch clip; in init each one defaults to the shared touch radius
     * attribute.
     */
    private var touchTopLeftRadius: Int = 0
    private var touchTopRightRadius: Int = 0
    private var touchBottomLeftRadius: Int = 0
    private var touchBottomRightRadius: Int = 0
    /**
     * Passed to the touch drawable as both the enter and the exit animation duration.
     */
    private var touchDurationRate = 0.5f
    /**
     * Effect kind handed to EffectFactory; TouchEffectType.NONE leaves touchEffectDrawable null.
     */
    private var touchEffectType = 0
    /**
     * Copied onto the touch drawable's interceptEventType.
     */
    private var interceptEventType = 1
    /**
     * Compared with TouchStyleType.BACKGROUND and FOREGROUND in dispatchDraw; a value matching
     * neither means the touch effect is never drawn.
     */
    private var touchStyleType = 1
    /**
     * Null unless a touch effect is set. While it is present, setLayerType forces a software
     * layer, and the drawable also gates performClick and performLongClick.
     */
    private var touchEffectDrawable: TouchEffectDrawable? = null

    /**
     * 分割线画笔
     */
    private val dividerPaint by lazy {
        // One paint shared by all four dividers; stroke width, color and alpha are set again
        // before each line.
        Paint().apply {
            isAntiAlias = true
            isDither = true
        }
    }

    /**
     * 边框绘制画笔
     */
    private val borderClipPaint by lazy {
        // Shared by the corner mask (FILL with DST_OUT) and the border stroke (STROKE).
        // drawRoundBorder sets the style, color and xfermode again for each use.
        Paint().apply {
            isAntiAlias = true
            isDither = true
        }
    }
    /**
     * DST_OUT erases the layer wherever the source draws. Drawing the rounded rect therefore cuts
     * a hole in the fill and leaves color only in the corners.
     */
    private val borderMode: PorterDuffXfermode by lazy { PorterDuffXfermode(PorterDuff.Mode.DST_OUT) }
    /**
     * Reused border rectangle, inset by half the stroke so the whole stroke lies inside the drawn
     * area.
     */
    private val borderRect: RectF by lazy { RectF() }
    /**
     * Reused path for the per-corner rounded rect built in drawRoundRect.
     */
    private val borderPath: Path by lazy { Path() }

    /**
     * 仅当在需要设置border的部分角的圆角时可用
     */
    private val borderRadiusArray: FloatArray by lazy { FloatArray(8) }

    /**
     * 构造器
     */
    constructor(context: Context) : this(context, null, R.attr.CompatLinearLayoutStyle)
    /**
     * The short constructors pass the library's default style attribute, so a theme can supply
     * defaults.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.CompatLinearLayoutStyle)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // init runs after LinearLayout is constructed but before layout, so width and height are
        // still 0 here.
        init(context, attrs, defStyleAttr)
    }

    /**
     * 绘制分割线
     */
    private fun drawDividers(canvas: Canvas, width: Int, height: Int) {
        // Skips save and restore entirely when no divider has a positive thickness.
        if (leftDividerWidth <= 0 && topDividerHeight <= 0 && rightDividerWidth <= 0 && bottomDividerHeight <= 0) {
            return
        }
        canvas.save()
        // Adds the scroll offset back so the dividers stay pinned to the view edges while the
        // content scrolls.
        canvas.translate(scrollX.toFloat(), scrollY.toFloat())
        if (leftDividerWidth > 0) {
            dividerPaint.strokeWidth = leftDividerWidth.toFloat()
            dividerPaint.color = leftDividerColor
            dividerPaint.alpha = leftDividerAlpha
            // A stroke is centered on its line, so x is half the thickness: a thickness of 3 puts
            // the line at 1.5, covering 0 to 3.
            val offset = leftDividerWidth / 2f
            canvas.drawLine(offset, leftDividerInsetTop.toFloat(), offset, (height - leftDividerInsetBottom).toFloat(), dividerPaint)
        }
        if (topDividerHeight > 0) {
            dividerPaint.strokeWidth = topDividerHeight.toFloat()
            dividerPaint.color = topDividerColor
            dividerPaint.alpha = topDividerAlpha
            // Same half-thickness centering, applied vertically.
            val offset = topDividerHeight / 2f
            canvas.drawLine(topDividerInsetLeft.toFloat(), offset, (width - topDividerInsetRight).toFloat(), offset, dividerPaint)
        }
        if (rightDividerWidth > 0) {
            dividerPaint.strokeWidth = rightDividerWidth.toFloat()
            dividerPaint.color = rightDividerColor
            dividerPaint.alpha = rightDividerAlpha
            // Mirrors the left case from the far edge, floored: width 100 and thickness 3 give
            // floor(98.5) = 98, so the stroke covers 96.5 to 99.5.
            val offset = floor(width - rightDividerWidth / 2f)
            canvas.drawLine(offset, rightDividerInsetTop.toFloat(), offset, (height - rightDividerInsetBottom).toFloat(), dividerPaint)
        }
        if (bottomDividerHeight > 0) {
            dividerPaint.strokeWidth = bottomDividerHeight.toFloat()
            dividerPaint.color = bottomDividerColor
            dividerPaint.alpha = bottomDividerAlpha
            // Same floor rule at the bottom: height 50 and thickness 2 give 49, covering 48 to 50.
            val offset = floor(height - bottomDividerHeight / 2f)
            canvas.drawLine(bottomDividerInsetLeft.toFloat(), offset, (width - bottomDividerInsetRight).toFloat(), offset, dividerPaint)
        }
        canvas.restore()
    }

    /**
     * 绘制圆角
     */
    private fun drawRoundBorder(canvas: Canvas) {
        // realRadius turns the half-size sentinels into pixels using the current size.
        val radius = realRadius
        // The corner mask applies only below API 21 and needs a positive radius and a nonzero
        // color; on newer levels clipToOutline does the clipping.
        val hasBackground = radius > 0 && !useFeature() && borderOuterNormalColor != 0
        // A transparent color turns the stroke off even when borderSize is positive.
        val hasBorder = borderSize > 0 && borderColor != Color.TRANSPARENT
        if (!hasBackground && !hasBorder) return

        // 使用阴影特性时，若要求仅在 Android L 之前显示边框则不绘制
        if (showBorderBeforeAndroidL && useFeature() && borderShadowElevation != 0) {
            return
        }
        // Uses the canvas size, not the view size, for both the layer and the border rect.
        val width = canvas.width
        val height = canvas.height
        canvas.save()
        canvas.translate(scrollX.toFloat(), scrollY.toFloat())
        // Half the stroke width: with borderSize 4 the rect runs from 2 to width - 2, so the 4 px
        // stroke fills 0 to width.
        val inset = borderSize / 2f
        // With padding excluded, the border surrounds the content area instead of the view edge.
        if (borderOutlineExcludePadding) {
            borderRect.set(paddingLeft + inset, paddingTop + inset, width - paddingRight - inset, height - paddingBottom - inset)
        } else {
            borderRect.set(inset, inset, width - inset, height - inset)
        }
        // The radius array is rebuilt on every draw because realRadius can change with the view
        // size.
        if (shouldUseRadiusArray) {
            // 1 rounds only the right corners and leaves the left side square. 2 leaves the top
            // square, 3 the right, and 4 the bottom. The array is zeroed first, so a side hidden
            // earlier leaves no radius behind.
            borderRadiusArray.fill(0f)
            // The array holds x,y radius pairs in Path order: top-left, top-right, bottom-right,
            // bottom-left. Indices 2 to 5 are the right corners, 4 to 7 the bottom ones, 0, 1, 6
            // and 7 the left ones, and 0 to 3 the top ones.
            when (hideRadiusSide) {
                HideRadiusSide.LEFT -> {
                    val radius = radius.toFloat()
                    borderRadiusArray[2] = radius
                    borderRadiusArray[3] = radius
                    borderRadiusArray[4] = radius
                    borderRadiusArray[5] = radius
                }
                HideRadiusSide.TOP -> {
                    val radius = radius.toFloat()
                    borderRadiusArray[4] = radius
                    borderRadiusArray[5] = radius
                    borderRadiusArray[6] = radius
                    borderRadiusArray[7] = radius
                }
                HideRadiusSide.RIGHT -> {
                    val radius = radius.toFloat()
                    borderRadiusArray[0] = radius
                    borderRadiusArray[1] = radius
                    borderRadiusArray[6] = radius
                    borderRadiusArray[7] = radius
                }
                HideRadiusSide.BOTTOM -> {
                    val radius = radius.toFloat()
                    borderRadiusArray[0] = radius
                    borderRadiusArray[1] = radius
                    borderRadiusArray[2] = radius
                    borderRadiusArray[3] = radius
                }
            }
        }
        // The hasBackground flag means this block runs only below API 21.
        if (hasBackground) {
            // An offscreen layer makes DST_OUT erase only the fill drawn here, not the children
            // underneath.
            val count = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
            // Fills the whole layer; the rounded rect drawn next punches out the inside.
            canvas.drawColor(borderOuterNormalColor)
            borderClipPaint.color = borderOuterNormalColor
            borderClipPaint.style = Paint.Style.FILL
            borderClipPaint.xfermode = borderMode
            if (!shouldUseRadiusArray) {
                val radius = radius.toFloat()
                canvas.drawRoundRect(borderRect, radius, radius, borderClipPaint)
            } else {
                drawRoundRect(canvas, borderRect, borderRadiusArray, borderClipPaint)
            }
            // Clears the xfermode so the border stroke below, which shares this paint, draws
            // normally.
            borderClipPaint.xfermode = null
            // Compositing the layer back leaves the fill color only outside the rounded rect.
            canvas.restoreToCount(count)
        }
        if (hasBorder) {
            borderClipPaint.color = borderColor
            borderClipPaint.strokeWidth = borderSize.toFloat()
            borderClipPaint.style = Paint.Style.STROKE
            // Uses the per-corner path when a side is hidden, a plain rect when there is no
            // radius, and otherwise one uniform radius.
            if (shouldUseRadiusArray) {
                drawRoundRect(canvas, borderRect, borderRadiusArray, borderClipPaint)
            } else if (radius <= 0) {
                canvas.drawRect(borderRect, borderClipPaint)
            } else {
                val radius = radius.toFloat()
                canvas.drawRoundRect(borderRect, radius, radius, borderClipPaint)
            }
        }
        canvas.restore()
    }

    /**
     * Rebuilds borderPath from the current radii on each call; the reset is needed because
     * addRoundRect appends to the path.
     */
    private fun drawRoundRect(canvas: Canvas, rect: RectF, borderRadiusArray: FloatArray, paint: Paint) {
        borderPath.reset()
        borderPath.addRoundRect(rect, borderRadiusArray, Path.Direction.CW)
        canvas.drawPath(borderPath, paint)
    }

    /**
     * 获取实际的半径值
     */
    private val realRadius: Int
        get() = when (borderRadius) {
            // Evaluated on every read, so it follows the current size: a 200 px wide view with the
            // width sentinel yields 100.
            RADIUS_OF_HALF_VIEW_WIDTH -> {
                width / 2
            }
            RADIUS_OF_HALF_VIEW_HEIGHT -> {
                height / 2
            }
            else -> {
                borderRadius
            }
        }

    /**
     * 初始化值
     */
    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Any attribute left unset keeps the field's initial value; the style attribute passed in
        // can supply defaults.
        val array: TypedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.CompatLinearLayout,
            defStyleAttr,
            0
        )

        /* Shadow Data */
        borderShadowColor = array.getColor(
            R.styleable.CompatLinearLayout_ui_compat_border_shadow_color,
            borderShadowColor
        )
        borderShadowAlpha = array.getFloat(
            R.styleable.CompatLinearLayout_ui_compat_border_shadow_alpha,
            borderShadowAlpha
        )
        borderShadowElevation = array.getDimensionPixelSize(
            R.styleable.CompatLinearLayout_ui_compat_border_shadow_elevation,
            borderShadowElevation
        )
        borderOutlineInsetLeft = array.getDimensionPixelSize(
            R.styleable.CompatLinearLayout_ui_compat_border_outline_inset_left,
            borderOutlineInsetLeft
        )
        borderOutlineInsetTop = array.getDimensionPixelSize(
            R.styleable.CompatLinearLayout_ui_compat_border_outline_inset_top,
            borderOutlineInsetTop
        )
        borderOutlineInsetRight = array.getDimensionPixelSize(
            R.styleable.CompatLinearLayout_ui_compat_border_outline_inset_right,
            borderOutlineInsetRight
        )
        borderOutlineInsetBottom = array.getDimensionPixelSize(
            R.styleable.CompatLinearLayout_ui_compat_border_outline_inset_bottom,
            borderOutlineInsetBottom
        )
        borderOutlineExcludePadding = array.getBoolean(
            R.styleable.CompatLinearLayout_ui_compat_border_outline_exclude_padding,
            borderOutlineExcludePadding
        )

        /* Border Data */
        borderColor = array.getColor(
            R.styleable.CompatLinearLayout_ui_compat_border_color,
            borderColor
        )
        // Stored unchanged; realRadius and isRadiusWithSideHidden interpret it later.
        borderRadius = array.getDimensionPixelSize(
            R.styleable.CompatLinearLayout_ui_compat_border_radius,
            borderRadius
        )
        borderSize = array.getDimensionPixelSize(
            R.styleable.CompatLinearLayout_ui_compat_border_size,
            borderSize
        )
        showBorderBeforeAndroidL = array.getBoolean(
            R.styleable.CompatLinearLayout_ui_compat_show_border_only_before_L,
            showBorderBeforeAndroidL
        )
        borderOuterNormalColor = array.getColor(
            R.styleable.CompatLinearLayout_ui_compat_border_outer_normal_color,
            borderOuterNormalColor
        )
        hideRadiusSide = array.getInt(
            R.styleable.CompatLinearLayout_ui_compat_border_hide_radius_side,
            hideRadiusSide
        )

        /* Divider Data */
        leftDividerColor = array.getColor(
            R.styleable.CompatLinearLayout_ui_compat_left_divider_color,
            leftDividerColor
        )
        leftDividerWidth = array.getDimensionPixelSize(
            R.styleable.CompatLinearLayout_ui_compat_left_divider_width,
            leftDividerWidth
        )
        leftDividerAlpha = array.getInteger(
            R.styleable.CompatLinearLayout_ui_compat_left_divider_alpha,
            leftDividerAlpha
        )
        leftDividerInsetTop = array.getDimensionPixelSize(
            R.styleable.CompatLinearLayout_ui_compat_left_divider_inset_top,
            leftDividerInsetTop
        )
        leftDividerInsetBottom = array.getDimensionPixelSize(
            R.styleable.CompatLinearLayout_ui_compat_left_divider_inset_bottom,
            leftDividerInsetBottom
        )
        topDividerColor = array.getColor(
            R.styleable.CompatLinearLayout_ui_compat_top_divider_color,
            topDividerColor
        )
        topDividerHeight = array.getDimensionPixelSize(
            R.styleable.CompatLinearLayout_ui_compat_top_divider_height,
            topDividerHeight
        )
        topDividerAlpha = array.getInteger(
            R.styleable.CompatLinearLayout_ui_compat_top_divider_alpha,
            topDividerAlpha
        )
        topDividerInsetLeft = array.getDimensionPixelSize(
            R.styleable.CompatLinearLayout_ui_compat_top_divider_inset_left,
            topDividerInsetLeft
        )
        topDividerInsetRight = array.getDimensionPixelSize(
            R.styleable.CompatLinearLayout_ui_compat_top_divider_inset_right,
            topDividerInsetRight
        )
        rightDividerColor = array.getColor(
            R.styleable.CompatLinearLayout_ui_compat_right_divider_color,
            rightDividerColor
        )
        rightDividerWidth = array.getDimensionPixelSize(
            R.styleable.CompatLinearLayout_ui_compat_right_divider_width,
            rightDividerWidth
        )
        rightDividerAlpha = array.getInteger(
            R.styleable.CompatLinearLayout_ui_compat_right_divider_alpha,
            rightDividerAlpha
        )
        rightDividerInsetTop = array.getDimensionPixelSize(
            R.styleable.CompatLinearLayout_ui_compat_right_divider_inset_top,
            rightDividerInsetTop
        )
        rightDividerInsetBottom = array.getDimensionPixelSize(
            R.styleable.CompatLinearLayout_ui_compat_right_divider_inset_bottom,
            rightDividerInsetBottom
        )
        bottomDividerColor = array.getColor(
            R.styleable.CompatLinearLayout_ui_compat_bottom_divider_color,
            bottomDividerColor
        )
        bottomDividerHeight = array.getDimensionPixelSize(
            R.styleable.CompatLinearLayout_ui_compat_bottom_divider_height,
            bottomDividerHeight
        )
        bottomDividerAlpha = array.getInteger(
            R.styleable.CompatLinearLayout_ui_compat_bottom_divider_alpha,
            bottomDividerAlpha
        )
        bottomDividerInsetLeft = array.getDimensionPixelSize(
            R.styleable.CompatLinearLayout_ui_compat_bottom_divider_inset_left,
            bottomDividerInsetLeft
        )
        bottomDividerInsetRight = array.getDimensionPixelSize(
            R.styleable.CompatLinearLayout_ui_compat_bottom_divider_inset_right,
            bottomDividerInsetRight
        )

        /* Touch Effect Data */
        touchColor = array.getColor(
            R.styleable.CompatLinearLayout_ui_compat_touch_color,
            touchColor
        )
        // A shared radius used only as the default for the four corner attributes below.
        val touchRadius = array.getDimensionPixelSize(
            R.styleable.CompatLinearLayout_ui_compat_touch_radius,
            0
        )
        // Each corner attribute overrides the shared touch radius for that corner alone.
        touchTopLeftRadius = array.getDimensionPixelSize(
            R.styleable.CompatLinearLayout_ui_compat_touch_top_left_radius,
            touchRadius)
        touchTopRightRadius = array.getDimensionPixelSize(
            R.styleable.CompatLinearLayout_ui_compat_touch_top_right_radius,
            touchRadius)
        touchBottomLeftRadius = array.getDimensionPixelSize(
            R.styleable.CompatLinearLayout_ui_compat_touch_bottom_left_radius,
            touchRadius)
        touchBottomRightRadius = array.getDimensionPixelSize(
            R.styleable.CompatLinearLayout_ui_compat_touch_bottom_right_radius,
            touchRadius)

        touchDurationRate = array.getFloat(
            R.styleable.CompatLinearLayout_ui_compat_touch_duration_rate,
            touchDurationRate
        )
        touchEffectType = array.getInt(
            R.styleable.CompatLinearLayout_ui_compat_touch_effect,
            touchEffectType
        )
        interceptEventType = array.getInt(
            R.styleable.CompatLinearLayout_ui_compat_touch_intercept_event,
            interceptEventType
        )
        touchStyleType = array.getInt(
            R.styleable.CompatLinearLayout_ui_compat_touch_style,
            touchStyleType
        )
        // Recycled before validation, so the TypedArray is released even when a check below
        // throws.
        array.recycle()
        // An alpha outside 0 to 255 fails construction with CompatException; it is not clamped.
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

        // 设置默认的 Touch Drawable
        if (touchEffectType != TouchEffectType.NONE) {
            // Built only when an effect type other than NONE is configured.
            val touchEffectDrawable = TouchEffectDrawable()
            touchEffectDrawable.color = touchColor
            touchEffectDrawable.setTouchEffect(EffectFactory.creator(touchEffectType))
            touchEffectDrawable.setEnterAnimationDuration(touchDurationRate)
            touchEffectDrawable.setExitAnimationDuration(touchDurationRate)
            touchEffectDrawable.interceptEventType = interceptEventType
            // The layout editor preview gets no corner clip factory.
            if (!isInEditMode) {
                // One x,y pair per corner, in Path order: top-left, top-right, bottom-right,
                // bottom-left.
                val radiusArray = floatArrayOf(
                    touchTopLeftRadius.toFloat(), touchTopLeftRadius.toFloat(),
                    touchTopRightRadius.toFloat(), touchTopRightRadius.toFloat(),
                    touchBottomRightRadius.toFloat(), touchBottomRightRadius.toFloat(),
                    touchBottomLeftRadius.toFloat(), touchBottomLeftRadius.toFloat())
                touchEffectDrawable.setClipFactory(ClipFilletFactory(radiusArray))
            }
            // Registers the callback, sets the bounds and switches to a software layer (see
            // setTouchEffectDrawable).
            setTouchEffectDrawable(touchEffectDrawable)
        }
        // Applies the radius, side and shadow read above, which computes shouldUseRadiusArray,
        // elevation and the outline provider.
        setBorderRadiusAndShadow(borderRadius, hideRadiusSide, borderShadowAlpha, borderShadowElevation)
    }

    /**
     * True when a radius is set (positive or either sentinel) and a side is hidden. With a radius
     * of 0 the hidden side is ignored and uniform drawing is used.
     */
    private fun isRadiusWithSideHidden(): Boolean {
        return ((borderRadius == RADIUS_OF_HALF_VIEW_HEIGHT || borderRadius == RADIUS_OF_HALF_VIEW_WIDTH
                || borderRadius > 0) && hideRadiusSide != HideRadiusSide.NONE)
    }

    override fun getBorderHideRadiusSide() = hideRadiusSide

    override fun getBorderRadius() = borderRadius

    override fun getBorderShadowAlpha() = borderShadowAlpha

    @ColorInt
    override fun getBorderShadowColor() = borderShadowColor

    override fun getBorderShadowElevation() = borderShadowElevation

    override fun getTouchEffectDrawable() = touchEffectDrawable

    /**
     * Checks only borderSize; drawRoundBorder also needs a non-transparent color before it strokes
     * anything.
     */
    override fun hasBorder() = borderSize > 0

    override fun hasBottomDivider() = bottomDividerHeight > 0

    override fun hasLeftDivider() = leftDividerWidth > 0

    override fun hasRightDivider() = rightDividerWidth > 0

    override fun hasTopDivider() = topDividerHeight > 0

    /**
     * Gate for the API 21 features used here: elevation, outlines and clipToOutline.
     */
    @SuppressLint("AnnotateVersionCheck", "ObsoleteSdkInt")
    private fun useFeature(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    }

    /**
     * Dividers and border are drawn after the children, so they paint over them. Style 1
     * draws the touch effect under the children and style 2 over them.
     */
    public override fun dispatchDraw(canvas: Canvas?) {
        // Holds the view's monitor for the whole draw pass.
        synchronized(this) {
            canvas?.let {
                // In background style the effect is drawn first, so the children cover it.
                if (touchStyleType == TouchStyleType.BACKGROUND) {
                    touchEffectDrawable?.draw(it)
                }
                super.dispatchDraw(it)// Draw child views
                // The border is drawn after the dividers, so it paints over any divider ends it
                // overlaps.
                drawDividers(it, width, height)
                drawRoundBorder(it)// Draw outer border
                if (touchStyleType == TouchStyleType.FOREGROUND) {
                    touchEffectDrawable?.draw(it)
                }
            }
        }
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Keeps the touch drawable covering the view after each resize; setTouchEffectDrawable
        // sets its bounds only once.
        touchEffectDrawable?.setBounds(0, 0, w, h)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // LinearLayout handles the event first; its result is both the return value and the
        // condition for starting feedback.
        val result = super.onTouchEvent(event)
        // 仅当检测没有禁止的情况下，才启动触摸反馈
        touchEffectDrawable?.let {
            // A disabled view, or an event the view does not consume, produces no feedback.
            if (result && isEnabled) {
                it.onTouchEvent(event)
            }
        }
        return result
    }

    override fun performClick(): Boolean {
        val result: Boolean
        if (touchEffectDrawable != null) {
            // The drawable is asked first. super.performClick, which runs the click listener, is
            // called only if the drawable returns true, and the result is true only when both
            // return true.
            result = touchEffectDrawable!!.performClick(this) && super.performClick()
        } else {
            result = super.performClick()
        }
        return result
    }

    override fun performLongClick(): Boolean {
        val result: Boolean
        if (touchEffectDrawable != null) {
            // Same gating for long clicks: a false from the drawable skips super.performLongClick.
            result = touchEffectDrawable!!.performLongClick(this) && super.performLongClick()
        } else {
            result = super.performLongClick()
        }
        return result
    }

    override fun postPerformClick() {
        // View.post returns false when the runnable cannot be queued; the click then runs at once
        // on the calling thread.
        if (!post { performClick() }) {
            performClick()
        }
    }

    override fun postPerformLongClick() {
        // Same fallback as postPerformClick, for long clicks.
        if (!post { performLongClick() }) {
            performLongClick()
        }
    }

    /**
     * Stores the color and redraws even when it is unchanged.
     */
    override fun setBorderColor(@ColorInt borderColor: Int) {
        this.borderColor = borderColor
        invalidate()
    }

    /**
     * Goes through setBorderRadiusAndShadow so that shouldUseRadiusArray, elevation and the
     * outline are recomputed for the new side.
     */
    override fun setBorderHideRadiusSide(hideRadiusSide: Int) {
        if (this.hideRadiusSide == hideRadiusSide) {
            return
        }
        setBorderRadiusAndShadow(borderRadius, hideRadiusSide, borderShadowAlpha,
                borderShadowElevation)
    }

    /**
     * Used only by the below-API-21 corner mask in drawRoundBorder.
     */
    override fun setBorderOuterNormalColor(@ColorInt borderOuterNormalColor: Int) {
        this.borderOuterNormalColor = borderOuterNormalColor
        invalidate()
    }

    /**
     * Below API 21 the value is dropped, and drawRoundBorder keeps using the value read in init.
     */
    override fun setBorderOutlineExcludePadding(borderOutlineExcludePadding: Boolean) {
        if (useFeature()) {
            this.borderOutlineExcludePadding = borderOutlineExcludePadding
            invalidateOutline()
        }
    }

    /**
     * Ignored below API 21, and not applied in the hidden-side branch of the outline.
     */
    override fun setBorderOutlineInset(borderOutlineInsetLeft: Int, borderOutlineInsetTop: Int,
                                       borderOutlineInsetRight: Int, borderOutlineInsetBottom: Int) {
        if (useFeature()) {
            this.borderOutlineInsetLeft = borderOutlineInsetLeft
            this.borderOutlineInsetTop = borderOutlineInsetTop
            this.borderOutlineInsetRight = borderOutlineInsetRight
            this.borderOutlineInsetBottom = borderOutlineInsetBottom
            invalidateOutline()
        }
    }

    /**
     * Keeps the current hidden side and shadow; an unchanged radius returns before the outline is
     * rebuilt.
     */
    override fun setBorderRadius(borderRadius: Int) {
        if (this.borderRadius == borderRadius) {
            return
        }
        setBorderRadiusAndShadow(borderRadius, borderShadowAlpha, borderShadowElevation)
    }

    /**
     * Fills in the current hideRadiusSide.
     */
    override fun setBorderRadiusAndShadow(borderRadius: Int,
                                          @FloatRange(from = 0.0, to = 1.0) borderShadowAlpha: Float,
                                          borderShadowElevation: Int) {
        setBorderRadiusAndShadow(borderRadius, hideRadiusSide, borderShadowAlpha, borderShadowElevation)
    }


    /**
     * Stores the alpha on every level, but only API 21 and above reapply elevation and refresh the
     * outline, whose provider reads this alpha.
     */
    override fun setBorderShadowAlpha(@FloatRange(from = 0.0, to = 1.0) borderShadowAlpha: Float) {
        if (this.borderShadowAlpha == borderShadowAlpha) {
            return
        }
        this.borderShadowAlpha = borderShadowAlpha
        if (useFeature()) {
            // Same rule as setBorderShadowElevation, so a hidden side keeps the view flat.
            if (borderShadowElevation == 0 || shouldUseRadiusArray) {
                elevation = 0f
            } else {
                elevation = borderShadowElevation.toFloat()
            }
            invalidateOutline()
        }
    }

    /**
     * Below API 28 the color is only stored; the outline shadow color properties exist only from
     * that level.
     */
    override fun setBorderShadowColor(@ColorInt borderShadowColor: Int) {
        if (this.borderShadowColor == borderShadowColor) {
            return
        }
        this.borderShadowColor = borderShadowColor
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            outlineAmbientShadowColor = borderShadowColor
            outlineSpotShadowColor = borderShadowColor
        }
    }

    /**
     * Also changes the outline's alpha choice: with a nonzero elevation, getOutline uses
     * borderShadowAlpha instead of 1.
     */
    override fun setBorderShadowElevation(borderShadowElevation: Int) {
        if (this.borderShadowElevation == borderShadowElevation) {
            return
        }
        this.borderShadowElevation = borderShadowElevation
        if (useFeature()) {
            // An elevation of 0, or a hidden side, sets the view's elevation to 0, which removes
            // the shadow.
            if (borderShadowElevation == 0 || shouldUseRadiusArray) {
                elevation = 0f
            } else {
                elevation = borderShadowElevation.toFloat()
            }
            invalidateOutline()
        }
    }

    /**
     * Changes only the drawn stroke, not the outline or the clip.
     */
    override fun setBorderSize(borderSize: Int) {
        if (this.borderSize != borderSize) {
            this.borderSize = borderSize
            invalidate()
        }
    }

    /**
     * The range is checked before the equality test, so an invalid value throws even when nothing
     * would change.
     */
    override fun setBottomDividerAlpha(@IntRange(from = 0, to = 255) bottomDividerAlpha: Int) {
        if (bottomDividerAlpha < 0 || bottomDividerAlpha > 255) {
            throw CompatException("The range of the transparency value of the bottom dividing line is 0-255!")
        }
        if (this.bottomDividerAlpha == bottomDividerAlpha) {
            return
        }
        this.bottomDividerAlpha = bottomDividerAlpha
        invalidate()
    }

    /**
     * An unchanged color skips the redraw.
     */
    override fun setBottomDividerColor(@ColorInt bottomDividerColor: Int) {
        if (this.bottomDividerColor == bottomDividerColor) {
            return
        }
        this.bottomDividerColor = bottomDividerColor
        invalidate()
    }

    /**
     * While a touch drawable exists, any requested layer type is replaced by software; otherwise
     * the request passes through unchanged.
     */
    override fun setLayerType(layerType: Int, paint: Paint?) {
        if (touchEffectDrawable != null) {
            super.setLayerType(View.LAYER_TYPE_SOFTWARE, paint)
        } else {
            super.setLayerType(layerType, paint)
        }
    }

    /**
     * Same validation and early return as setBottomDividerAlpha.
     */
    override fun setLeftDividerAlpha(@IntRange(from = 0, to = 255) leftDividerAlpha: Int) {
        if (leftDividerAlpha < 0 || leftDividerAlpha > 255) {
            throw CompatException("The range of the transparency value of the left dividing line is 0-255!")
        }
        if (this.leftDividerAlpha == leftDividerAlpha) {
            return
        }
        this.leftDividerAlpha = leftDividerAlpha
        invalidate()
    }

    /**
     * An unchanged color skips the redraw.
     */
    override fun setLeftDividerColor(@ColorInt leftDividerColor: Int) {
        if (this.leftDividerColor == leftDividerColor) {
            return
        }
        this.leftDividerColor = leftDividerColor
        invalidate()
    }

    /**
     * Same validation and early return as setBottomDividerAlpha.
     */
    override fun setRightDividerAlpha(@IntRange(from = 0, to = 255) rightDividerAlpha: Int) {
        if (rightDividerAlpha < 0 || rightDividerAlpha > 255) {
            throw CompatException("The range of the transparency value of the dividing line on the right is 0-255!")
        }
        if (this.rightDividerAlpha == rightDividerAlpha) {
            return
        }
        this.rightDividerAlpha = rightDividerAlpha
        invalidate()
    }

    /**
     * An unchanged color skips the redraw.
     */
    override fun setRightDividerColor(@ColorInt rightDividerColor: Int) {
        if (this.rightDividerColor == rightDividerColor) {
            return
        }
        this.rightDividerColor = rightDividerColor
        invalidate()
    }

    /**
     * drawRoundBorder reads this on each draw, so only a redraw is needed.
     */
    override fun setShowBorderBeforeAndroidL(showBorderBeforeAndroidL: Boolean) {
        this.showBorderBeforeAndroidL = showBorderBeforeAndroidL
        invalidate()
    }

    /**
     * Zeroes the other three thicknesses so the bottom divider is the only one drawn; their colors
     * and insets stay stored.
     */
    override fun setShowBottomDivider(@ColorInt color: Int, height: Int, insetLeft: Int, insetRight: Int) {
        leftDividerWidth = 0
        topDividerHeight = 0
        rightDividerWidth = 0
        updateBottomDivider(color, height, insetLeft, insetRight)
    }

    /**
     * Same single-divider rule, for the left edge.
     */
    override fun setShowLeftDivider(@ColorInt color: Int, width: Int, insetTop: Int, insetBottom: Int) {
        topDividerHeight = 0
        rightDividerWidth = 0
        bottomDividerHeight = 0
        updateLeftDivider(color, width, insetTop, insetBottom)
    }

    /**
     * Same single-divider rule, for the right edge.
     */
    override fun setShowRightDivider(@ColorInt color: Int, width: Int, insetTop: Int, insetBottom: Int) {
        leftDividerWidth = 0
        topDividerHeight = 0
        bottomDividerHeight = 0
        updateRightDivider(color, width, insetTop, insetBottom)
    }

    /**
     * Same single-divider rule, for the top edge.
     */
    override fun setShowTopDivider(@ColorInt color: Int, height: Int, insetLeft: Int, insetRight: Int) {
        leftDividerWidth = 0
        rightDividerWidth = 0
        bottomDividerHeight = 0
        updateTopDivider(color, height, insetLeft, insetRight)
    }

    /**
     * Same validation and early return as setBottomDividerAlpha.
     */
    override fun setTopDividerAlpha(@IntRange(from = 0, to = 255) topDividerAlpha: Int) {
        if (topDividerAlpha < 0 || topDividerAlpha > 255) {
            throw CompatException("The range of the transparency value of the top dividing line is 0-255!")
        }
        if (this.topDividerAlpha == topDividerAlpha) {
            return
        }
        this.topDividerAlpha = topDividerAlpha
        invalidate()
    }

    /**
     * An unchanged color skips the redraw.
     */
    override fun setTopDividerColor(@ColorInt topDividerColor: Int) {
        if (this.topDividerColor == topDividerColor) {
            return
        }
        this.topDividerColor = topDividerColor
        invalidate()
    }

    /**
     * Passing the drawable that is already set does nothing.
     */
    override fun setTouchEffectDrawable(drawable: TouchEffectDrawable?) {
        if (touchEffectDrawable != drawable) {
            // 在注册 Drawable 之前先移除旧 Drawable 的 callback，让其释放引用
            touchEffectDrawable?.callback = null
            // The callback lets the drawable's invalidations reach this view, and verifyDrawable
            // accepts them.
            if (drawable != null) {
                drawable.callback = this
                // Uses the current size, which is 0 by 0 during init; onSizeChanged corrects the
                // bounds later.
                drawable.setBounds(0, 0, width, height)
                // The switch to software goes through the overridden setLayerType.
                if (layerType != View.LAYER_TYPE_SOFTWARE) {
                    setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                }
            }
            touchEffectDrawable = drawable
            invalidate()
        }
    }

    /**
     * Sets all four bottom values at once and leaves the other dividers alone, unlike
     * setShowBottomDivider.
     */
    override fun updateBottomDivider(@ColorInt bottomDividerColor: Int, bottomDividerHeight: Int, bottomDividerInsetLeft: Int, bottomDividerInsetRight: Int) {
        this.bottomDividerColor = bottomDividerColor
        this.bottomDividerHeight = bottomDividerHeight
        this.bottomDividerInsetLeft = bottomDividerInsetLeft
        this.bottomDividerInsetRight = bottomDividerInsetRight
        invalidate()
    }

    /**
     * Sets all four left values and leaves the other dividers alone.
     */
    override fun updateLeftDivider(@ColorInt leftDividerColor: Int, leftDividerWidth: Int, leftDividerInsetTop: Int, leftDividerInsetBottom: Int) {
        this.leftDividerColor = leftDividerColor
        this.leftDividerWidth = leftDividerWidth
        this.leftDividerInsetTop = leftDividerInsetTop
        this.leftDividerInsetBottom = leftDividerInsetBottom
        invalidate()
    }

    /**
     * Sets all four right values and leaves the other dividers alone.
     */
    override fun updateRightDivider(@ColorInt rightDividerColor: Int, rightDividerWidth: Int, rightDividerInsetTop: Int, rightDividerInsetBottom: Int) {
        this.rightDividerColor = rightDividerColor
        this.rightDividerWidth = rightDividerWidth
        this.rightDividerInsetTop = rightDividerInsetTop
        this.rightDividerInsetBottom = rightDividerInsetBottom
        invalidate()
    }

    /**
     * Sets all four top values and leaves the other dividers alone.
     */
    override fun updateTopDivider(@ColorInt topDividerColor: Int, topDividerHeight: Int, topDividerInsetLeft: Int, topDividerInsetRight: Int) {
        this.topDividerColor = topDividerColor
        this.topDividerHeight = topDividerHeight
        this.topDividerInsetLeft = topDividerInsetLeft
        this.topDividerInsetRight = topDividerInsetRight
        invalidate()
    }

    /**
     * Lets invalidateDrawable calls from the touch drawable redraw this view.
     */
    public override fun verifyDrawable(who: Drawable): Boolean {
        return (touchEffectDrawable != null && who == touchEffectDrawable) || super.verifyDrawable(who)
    }

    /**
     * Fills in the current shadow color.
     */
    override fun setBorderRadiusAndShadow(borderRadius: Int, hideRadiusSide: Int,
                                          @FloatRange(from = 0.0, to = 1.0) borderShadowAlpha: Float, borderShadowElevation: Int) {
        setBorderRadiusAndShadow(borderRadius, hideRadiusSide, borderShadowColor, borderShadowAlpha,
                borderShadowElevation)
    }

    /**
     * Returns early only when both the radius and the side are unchanged.
     */
    override fun setBorderRadius(borderRadius: Int, hideRadiusSide: Int) {
        if (this.borderRadius == borderRadius && this.hideRadiusSide == hideRadiusSide) {
            return
        }
        setBorderRadiusAndShadow(borderRadius, hideRadiusSide, borderShadowAlpha,
                borderShadowElevation)
    }

    /**
     * Every radius and side path ends here. All values are stored first because
     * isRadiusWithSideHidden and the outline provider read the fields.
     */
    override fun setBorderRadiusAndShadow(borderRadius: Int, hideRadiusSide: Int,
                                          @ColorInt borderShadowColor: Int, @FloatRange(from = 0.0, to = 1.0) borderShadowAlpha: Float, borderShadowElevation: Int) {
        this.borderRadius = borderRadius
        this.hideRadiusSide = hideRadiusSide
        this.borderShadowColor = borderShadowColor
        this.borderShadowAlpha = borderShadowAlpha
        this.borderShadowElevation = borderShadowElevation
        // Must come after the stores above, since it reads borderRadius and hideRadiusSide.
        this.shouldUseRadiusArray = isRadiusWithSideHidden()
        if (useFeature()) {
            // A hidden side or a zero elevation gives elevation 0, so no shadow is cast.
            if (borderShadowElevation != 0 && !shouldUseRadiusArray) {
                elevation = borderShadowElevation.toFloat()
            } else {
                elevation = 0f
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                outlineAmbientShadowColor = borderShadowColor
                outlineSpotShadowColor = borderShadowColor
            }
            // A new provider is installed on each call. It reads realRadius, shouldUseRadiusArray
            // and the inset fields when the outline is built, but takes the hidden side from this
            // call's argument.
            outlineProvider = object : ViewOutlineProvider() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                override fun getOutline(view: View, outline: Outline) {
                    var width = view.width
                    var height = view.height
                    // A view that has not been measured leaves the outline unset.
                    if (width == 0 || height == 0) {
                        return
                    }
                    // 获取实际半径
                    val realRadius = realRadius.toFloat()
                    // 宽高中较短的一边
                    val shortSide = min(width, height).toFloat()
                    // 获取实际圆角
                    val radius =
                            if (realRadius * 2 > shortSide) {
                                // Caps the radius at half the short side: radius 40 on a 200 by 60
                                // view becomes 30.
                                shortSide / 2f
                            } else {
                                realRadius
                            }
                    // 隐藏某边的圆角时，将该边移出可见区域，此时不考虑 borderOutlineInset
                    if (shouldUseRadiusArray) {
                        // Hidden-side branch: the rect grows by the radius on that side so its
                        // rounded corners fall outside the view, and the clip leaves that side
                        // square. Insets and padding are not applied here.
                        var top = 0
                        var left = 0
                        when (hideRadiusSide) {
                            HideRadiusSide.LEFT -> {
                                // With radius 30 and the left side hidden, the outline runs from
                                // -30 to width.
                                left -= radius.toInt()
                            }
                            HideRadiusSide.TOP -> {
                                top -= radius.toInt()
                            }
                            HideRadiusSide.RIGHT -> {
                                width += radius.toInt()
                            }
                            HideRadiusSide.BOTTOM -> {
                                height += radius.toInt()
                            }
                        }
                        outline.setRoundRect(left, top, width, height, radius)
                    } else {
                        // Branch with no hidden side: starts from the view rect shrunk by the
                        // outline insets.
                        var left = borderOutlineInsetLeft
                        var top = borderOutlineInsetTop
                        var right = width - borderOutlineInsetRight
                        var bottom = height - borderOutlineInsetBottom
                        // Keeps the height at least 1: insetTop 10 and insetBottom 95 on a 100 px
                        // view give bottom 5, which is raised to 11.
                        bottom = max((top + 1), bottom)
                        if (borderOutlineExcludePadding) {
                            left += view.paddingLeft
                            top += view.paddingTop
                            // right - left = 0 would make the view invisible
                            right = max((left + 1), right - view.paddingRight)
                            // bottom - top = 0 would make the view invisible
                            bottom = max((top + 1), bottom - view.paddingBottom)
                        }
                        // A zero elevation uses a fully opaque outline; otherwise the configured
                        // shadow alpha is used.
                        outline.alpha = (if (this@CompatLinearLayout.borderShadowElevation == 0) 1f
                            else this@CompatLinearLayout.borderShadowAlpha)
                        // A radius of 0 or less gives a plain rect outline.
                        if (radius <= 0) {
                            outline.setRect(left, top, right, bottom)
                        } else {
                            outline.setRoundRect(left, top, right, bottom, radius)
                        }
                    }
                }
            }
            // Clips the children to the outline whenever a radius or sentinel is set, including
            // when a side is hidden.
            clipToOutline = (borderRadius == RADIUS_OF_HALF_VIEW_HEIGHT
                    || borderRadius == RADIUS_OF_HALF_VIEW_WIDTH || borderRadius > 0)
        }
        // Redraws on every API level, because drawRoundBorder also depends on the radius and the
        // side.
        invalidate()
    }
}
