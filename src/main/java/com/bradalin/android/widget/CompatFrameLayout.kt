/*
 * A FrameLayout that draws optional edge dividers, a rounded border, an outer corner fill and a
 * touch-feedback drawable around its children. On Lollipop and later it also clips corners and
 * casts shadow through the view outline. The constructor reads every setting from styled
 * attributes, validates the divider alphas, builds the touch drawable when an effect is
 * configured, then calls setBorderRadiusAndShadow, the only code that derives shouldUseRadiusArray
 * and installs the outline provider. Setters change private fields and request a redraw or outline
 * refresh, and dispatchDraw reads those fields each frame. Touch events reach the drawable through
 * onTouchEvent, and clicks come back through performClick and performLongClick.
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
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import androidx.annotation.IntRange
import kotlin.math.floor
import kotlin.math.max

/**
 * A frame layout view with multiple compatibility wrappers, you can achieve the specified rounded
 * corners effect on the subview, and can universally set the border attribute on the subview
 * through simple configuration.
 *
 * Supported features:
 * - Universal border, support custom width, color, corner and shadow configuration.
 * - Touch feedback , support custom color, corner radius, duration and effect.
 * - Special dividing lines, customizable size, color, position, and transparency.
 * - Multi edge pruning, which specifies a particular edge to uncut the corner arc internally.
 * - User interaction events can be dynamically intercepted and prevented.
 */
class CompatFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.CompatFrameLayoutStyle
) : FrameLayout(
    context, attrs, defStyleAttr
), CompatStyle, TouchEffect, TouchEffectDrawable.PerformClicker, TouchEffectDrawable.PerformLongClicker {

    /**
     * Which side keeps square corners, compared against the HideRadiusSide constants; it only
     * takes effect while the radius is positive or one of the two half-size constants, as
     * isRadiusWithSideHidden checks.
     */
    private var hideRadiusSide: Int = 0

    /**
     * Corner radius in pixels, or RADIUS_OF_HALF_VIEW_WIDTH or RADIUS_OF_HALF_VIEW_HEIGHT, which
     * getRealRadius turns into half the current width or height at draw and outline time.
     */
    private var borderRadius: Int = 0

    @ColorInt
    private var borderShadowColor: Int = Color.BLACK

    private var borderShadowAlpha: Float = 0f

    /**
     * Elevation in pixels applied on Lollipop and later, except in hidden-side mode, where the
     * view's elevation is held at 0 whatever this value is.
     */
    private var borderShadowElevation: Int = 0

    /**
     * The four outline insets shrink the rectangle used for clipping and shadow only; the drawn
     * border rectangle ignores them, and hidden-side mode ignores them too.
     */
    private var borderOutlineInsetLeft: Int = 0

    private var borderOutlineInsetTop: Int = 0

    private var borderOutlineInsetRight: Int = 0

    private var borderOutlineInsetBottom: Int = 0

    /**
     * When true, padding is subtracted both from the outline rectangle and from the rectangle the
     * border stroke is drawn on.
     */
    private var borderOutlineExcludePadding: Boolean = false

    /**
     * A value of 0 turns off border drawing even when borderSize is positive, because
     * drawRoundBorder requires both to be set.
     */
    @ColorInt
    private var borderColor: Int = 0

    /**
     * Stroke width in pixels; the stroke is centred on a rectangle inset by half this value, so
     * its outer edge lines up with the canvas edge.
     */
    private var borderSize: Int = 1

    /**
     * Derived flag, recomputed only by the five-argument setBorderRadiusAndShadow; when true,
     * per-corner radii are drawn, the outline is pushed past one edge and elevation is forced to
     * 0.
     */
    private var shouldUseRadiusArray: Boolean = false

    /**
     * Read only in drawRoundBorder; it has no effect below Lollipop.
     */
    private var showBorderBeforeAndroidL: Boolean = true

    /**
     * Colour painted outside the rounded corners, used only below Lollipop; 0 disables that fill.
     */
    @ColorInt
    private var borderOuterNormalColor: Int = 0

    @ColorInt
    private var leftDividerColor: Int = Color.GRAY

    /**
     * A width of 0 or less hides this divider; the same rule applies to the top, right and bottom
     * sizes.
     */
    private var leftDividerWidth: Int = 0

    /**
     * Kept in 0..255 by the constructor and by setLeftDividerAlpha, and applied after the colour,
     * so it replaces the colour's own alpha when drawing.
     */
    private var leftDividerAlpha: Int = 255

    private var leftDividerInsetTop: Int = 0

    private var leftDividerInsetBottom: Int = 0

    @ColorInt
    private var topDividerColor: Int = Color.GRAY

    private var topDividerHeight: Int = 0

    private var topDividerAlpha: Int = 255

    private var topDividerInsetLeft: Int = 0

    private var topDividerInsetRight: Int = 0

    @ColorInt
    private var rightDividerColor: Int = Color.GRAY

    private var rightDividerWidth: Int = 0

    private var rightDividerAlpha: Int = 255

    private var rightDividerInsetTop: Int = 0

    private var rightDividerInsetBottom: Int = 0

    @ColorInt
    private var bottomDividerColor: Int = Color.GRAY

    private var bottomDividerHeight: Int = 0

    private var bottomDividerAlpha: Int = 255

    private var bottomDividerInsetLeft: Int = 0

    private var bottomDividerInsetRight: Int = 0

    @ColorInt
    private var touchColor: Int = 0x30000000

    private var touchTopLeftRadius: Int = 0

    private var touchTopRightRadius: Int = 0

    private var touchBottomLeftRadius: Int = 0

    private var touchBottomRightRadius: Int = 0

    /**
     * The same rate is passed as both the enter and the exit animation duration of the touch
     * drawable.
     */
    private var touchDurationRate: Float = 0.5f

    /**
     * TouchEffectType.NONE means the constructor creates no touch drawable at all.
     */
    private var touchEffectType: Int = 0

    private var interceptEventType: Int = 1

    /**
     * TouchStyleType.BACKGROUND draws the effect below the children; FOREGROUND draws it above the
     * children, dividers and border.
     */
    private var touchStyleType: Int = 1

    /**
     * Null unless an effect type was configured or setTouchEffectDrawable was called; while set it
     * forces a software layer and gates performClick and performLongClick.
     */
    private var touchEffectDrawable: TouchEffectDrawable? = null

    init {
        // Each read below passes the field's current value as the fallback, so an absent attribute
        // leaves the initializer default in place.
        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.CompatFrameLayout,
            defStyleAttr,
            0
        )
        borderShadowColor = a.getColor(
            R.styleable.CompatFrameLayout_ui_compat_border_shadow_color,
            borderShadowColor
        )
        borderShadowAlpha = a.getFloat(
            R.styleable.CompatFrameLayout_ui_compat_border_shadow_alpha,
            borderShadowAlpha
        )
        borderShadowElevation = a.getDimensionPixelSize(
            R.styleable.CompatFrameLayout_ui_compat_border_shadow_elevation,
            borderShadowElevation
        )
        borderOutlineInsetLeft = a.getDimensionPixelSize(
            R.styleable.CompatFrameLayout_ui_compat_border_outline_inset_left,
            borderOutlineInsetLeft
        )
        borderOutlineInsetTop = a.getDimensionPixelSize(
            R.styleable.CompatFrameLayout_ui_compat_border_outline_inset_top,
            borderOutlineInsetTop
        )
        borderOutlineInsetRight = a.getDimensionPixelSize(
            R.styleable.CompatFrameLayout_ui_compat_border_outline_inset_right,
            borderOutlineInsetRight
        )
        borderOutlineInsetBottom = a.getDimensionPixelSize(
            R.styleable.CompatFrameLayout_ui_compat_border_outline_inset_bottom,
            borderOutlineInsetBottom
        )
        borderOutlineExcludePadding = a.getBoolean(
            R.styleable.CompatFrameLayout_ui_compat_border_outline_exclude_padding,
            borderOutlineExcludePadding
        )
        borderColor = a.getColor(
            R.styleable.CompatFrameLayout_ui_compat_border_color,
            borderColor
        )
        borderRadius = a.getDimensionPixelSize(
            R.styleable.CompatFrameLayout_ui_compat_border_radius,
            borderRadius
        )
        borderSize = a.getDimensionPixelSize(
            R.styleable.CompatFrameLayout_ui_compat_border_size,
            borderSize
        )
        showBorderBeforeAndroidL = a.getBoolean(
            R.styleable.CompatFrameLayout_ui_compat_show_border_only_before_L,
            showBorderBeforeAndroidL
        )
        borderOuterNormalColor = a.getColor(
            R.styleable.CompatFrameLayout_ui_compat_border_outer_normal_color,
            borderOuterNormalColor
        )
        hideRadiusSide = a.getInt(
            R.styleable.CompatFrameLayout_ui_compat_border_hide_radius_side,
            hideRadiusSide
        )
        leftDividerColor = a.getColor(
            R.styleable.CompatFrameLayout_ui_compat_left_divider_color,
            leftDividerColor
        )
        leftDividerWidth = a.getDimensionPixelSize(
            R.styleable.CompatFrameLayout_ui_compat_left_divider_width,
            leftDividerWidth
        )
        leftDividerAlpha = a.getInteger(
            R.styleable.CompatFrameLayout_ui_compat_left_divider_alpha,
            leftDividerAlpha
        )
        leftDividerInsetTop = a.getDimensionPixelSize(
            R.styleable.CompatFrameLayout_ui_compat_left_divider_inset_top,
            leftDividerInsetTop
        )
        leftDividerInsetBottom = a.getDimensionPixelSize(
            R.styleable.CompatFrameLayout_ui_compat_left_divider_inset_bottom,
            leftDividerInsetBottom
        )
        topDividerColor = a.getColor(
            R.styleable.CompatFrameLayout_ui_compat_top_divider_color,
            topDividerColor
        )
        topDividerHeight = a.getDimensionPixelSize(
            R.styleable.CompatFrameLayout_ui_compat_top_divider_height,
            topDividerHeight
        )
        topDividerAlpha = a.getInteger(
            R.styleable.CompatFrameLayout_ui_compat_top_divider_alpha,
            topDividerAlpha
        )
        topDividerInsetLeft = a.getDimensionPixelSize(
            R.styleable.CompatFrameLayout_ui_compat_top_divider_inset_left,
            topDividerInsetLeft
        )
        topDividerInsetRight = a.getDimensionPixelSize(
            R.styleable.CompatFrameLayout_ui_compat_top_divider_inset_right,
            topDividerInsetRight
        )
        rightDividerColor = a.getColor(
            R.styleable.CompatFrameLayout_ui_compat_right_divider_color,
            rightDividerColor
        )
        rightDividerWidth = a.getDimensionPixelSize(
            R.styleable.CompatFrameLayout_ui_compat_right_divider_width,
            rightDividerWidth
        )
        rightDividerAlpha = a.getInteger(
            R.styleable.CompatFrameLayout_ui_compat_right_divider_alpha,
            rightDividerAlpha
        )
        rightDividerInsetTop = a.getDimensionPixelSize(
            R.styleable.CompatFrameLayout_ui_compat_right_divider_inset_top,
            rightDividerInsetTop
        )
        rightDividerInsetBottom = a.getDimensionPixelSize(
            R.styleable.CompatFrameLayout_ui_compat_right_divider_inset_bottom,
            rightDividerInsetBottom
        )
        bottomDividerColor = a.getColor(
            R.styleable.CompatFrameLayout_ui_compat_bottom_divider_color,
            bottomDividerColor
        )
        bottomDividerHeight = a.getDimensionPixelSize(
            R.styleable.CompatFrameLayout_ui_compat_bottom_divider_height,
            bottomDividerHeight
        )
        bottomDividerAlpha = a.getInteger(
            R.styleable.CompatFrameLayout_ui_compat_bottom_divider_alpha,
            bottomDividerAlpha
        )
        bottomDividerInsetLeft = a.getDimensionPixelSize(
            R.styleable.CompatFrameLayout_ui_compat_bottom_divider_inset_left,
            bottomDividerInsetLeft
        )
        bottomDividerInsetRight = a.getDimensionPixelSize(
            R.styleable.CompatFrameLayout_ui_compat_bottom_divider_inset_right,
            bottomDividerInsetRight
        )
        touchColor = a.getColor(
            R.styleable.CompatFrameLayout_ui_compat_touch_color,
            touchColor
        )
        // One shared touch radius is the fallback for every corner; for example, a radius of 8 px
        // with only the top-left attribute set to 0 gives 0, 8, 8, 8 for top-left, top-right,
        // bottom-left and bottom-right.
        val radius = a.getDimensionPixelSize(
            R.styleable.CompatFrameLayout_ui_compat_touch_radius,
            0
        )
        touchTopLeftRadius = a.getDimensionPixelSize(
            R.styleable.CompatFrameLayout_ui_compat_touch_top_left_radius,
            radius
        )
        touchTopRightRadius = a.getDimensionPixelSize(
            R.styleable.CompatFrameLayout_ui_compat_touch_top_right_radius,
            radius
        )
        touchBottomLeftRadius = a.getDimensionPixelSize(
            R.styleable.CompatFrameLayout_ui_compat_touch_bottom_left_radius,
            radius
        )
        touchBottomRightRadius = a.getDimensionPixelSize(
            R.styleable.CompatFrameLayout_ui_compat_touch_bottom_right_radius,
            radius
        )
        touchDurationRate = a.getFloat(
            R.styleable.CompatFrameLayout_ui_compat_touch_duration_rate,
            touchDurationRate
        )
        touchEffectType = a.getInt(
            R.styleable.CompatFrameLayout_ui_compat_touch_effect,
            touchEffectType
        )
        interceptEventType = a.getInt(
            R.styleable.CompatFrameLayout_ui_compat_touch_intercept_event,
            interceptEventType
        )
        touchStyleType = a.getInt(
            R.styleable.CompatFrameLayout_ui_compat_touch_style,
            touchStyleType
        )
        // The typed array is recycled before validation, so a throw below does not leave it
        // unrecycled.
        a.recycle()
        // An out-of-range alpha from XML fails construction with CompatException instead of being
        // clamped; the alpha setters enforce the same range.
        if (leftDividerAlpha !in 0..255) {
            throw CompatException("The range of the transparency value of the left dividing line is 0-255!")
        }
        if (topDividerAlpha !in 0..255) {
            throw CompatException("The range of the transparency value of the top dividing line is 0-255!")
        }
        if (rightDividerAlpha !in 0..255) {
            throw CompatException("The range of the transparency value of the dividing line on the right is 0-255!")
        }
        if (bottomDividerAlpha !in 0..255) {
            throw CompatException("The range of the transparency value of the bottom dividing line is 0-255!")
        }
        // setTouchEffectDrawable attaches the new drawable as this view's callback, sizes it to
        // the view and switches the view to a software layer.
        if (touchEffectType != TouchEffectType.NONE) {
            setTouchEffectDrawable(TouchEffectDrawable().apply {
                setColor(touchColor)
                setTouchEffect(EffectFactory.creator(touchEffectType))
                setEnterAnimationDuration(touchDurationRate)
                setExitAnimationDuration(touchDurationRate)
                setInterceptEventType(interceptEventType)
                // Inside the layout editor no clip factory is set, so the preview draws the effect
                // without rounded clipping.
                if (!isInEditMode) {
                    // Radii are given as x,y pairs in the order top-left, top-right, bottom-right,
                    // bottom-left, which is the order Path.addRoundRect expects.
                    setClipFactory(
                        ClipFilletFactory(
                            floatArrayOf(
                                touchTopLeftRadius.toFloat(), touchTopLeftRadius.toFloat(),
                                touchTopRightRadius.toFloat(), touchTopRightRadius.toFloat(),
                                touchBottomRightRadius.toFloat(), touchBottomRightRadius.toFloat(),
                                touchBottomLeftRadius.toFloat(), touchBottomLeftRadius.toFloat()
                            )
                        )
                    )
                }
            })
        }
        // Applies the radius, hidden side and shadow read above; this four-argument overload
        // passes the current borderShadowColor through to the full setup.
        setBorderRadiusAndShadow(borderRadius, hideRadiusSide, borderShadowAlpha, borderShadowElevation)
    }

    /**
     * 是否为特定四角半径时，需要隐藏某个边（四边）的圆角弧度
     */
    private fun isRadiusWithSideHidden(): Boolean {
        // Both half-size constants are negative, so they must be listed next to the
        // positive-radius check or they would count as no radius.
        return (borderRadius == RADIUS_OF_HALF_VIEW_HEIGHT || borderRadius == RADIUS_OF_HALF_VIEW_WIDTH || borderRadius > 0) && hideRadiusSide != HideRadiusSide.NONE
    }

    /** 当前 api 是否支持最新的 View 阴影、裁剪等特性 */
    @SuppressLint("AnnotateVersionCheck", "ObsoleteSdkInt")
    private fun useFeature(): Boolean {
        // Below Lollipop, outline, elevation and clipToOutline are left alone, and drawRoundBorder
        // can paint the corner fill instead.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    }

    public override fun dispatchDraw(canvas: Canvas?) {
        // Drawing order matters here. Dividers and border go over the children, and the touch
        // effect goes either under them (style 1) or over them (style 2). Any other style value
        // draws no effect.
        synchronized(this) {
            // A null canvas skips everything, including drawing the children.
            if (canvas != null) {
                // 1：触摸效果画在子视图下方；2：画在子视图上方
                if (touchStyleType == TouchStyleType.BACKGROUND)
                    touchEffectDrawable?.draw(canvas)
                super.dispatchDraw(canvas)
                // Dividers receive the view size, while drawRoundBorder reads the canvas size on
                // its own.
                drawDividers(canvas, width, height)
                drawRoundBorder(canvas)
                if (touchStyleType == TouchStyleType.FOREGROUND)
                    touchEffectDrawable?.draw(canvas)
            }
        }
    }

    override fun getBorderHideRadiusSide(): Int {
        return hideRadiusSide
    }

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

    /**
     * Checks only the size; drawRoundBorder also needs a non-zero borderColor before anything is
     * stroked.
     */
    override fun hasBorder(): Boolean {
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

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Keeps the touch drawable covering the whole view after every resize, since
        // setTouchEffectDrawable sizes it only once.
        touchEffectDrawable?.setBounds(0, 0, w, h)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The drawable sees only events the view itself consumed, and only while enabled, so a
        // view that is not clickable shows no touch feedback.
        return super.onTouchEvent(event).also {
            if (it && touchEffectDrawable != null && isEnabled) {
                touchEffectDrawable?.onTouchEvent(event)
            }
        }
    }

    override fun performClick(): Boolean {
        // Because && short-circuits, super.performClick runs only when the drawable's performClick
        // returns true; a false result skips the click listener.
        return if (touchEffectDrawable != null) {
            touchEffectDrawable?.performClick(this) == true && super.performClick()
        } else {
            super.performClick()
        }
    }

    override fun performLongClick(): Boolean {
        // Same gating as performClick: the long-click listener runs only when the drawable's
        // performLongClick returns true.
        return if (touchEffectDrawable != null) {
            touchEffectDrawable?.performLongClick(this) == true && super.performLongClick()
        } else {
            super.performLongClick()
        }
    }

    override fun postPerformClick() {
        // When post returns false, the click runs immediately on the calling thread instead of
        // being lost.
        if (!post { performClick() }) performClick()
    }

    override fun postPerformLongClick() {
        // Same fallback as postPerformClick, for long clicks.
        if (!post { performLongClick() }) performLongClick()
    }

    override fun setBorderColor(@ColorInt borderColor: Int) {
        this.borderColor = borderColor
        invalidate()
    }

    override fun setBorderHideRadiusSide(side: Int) {
        // A repeated side is ignored; otherwise the full radius and shadow setup runs again, which
        // installs a new outline provider holding the new side.
        if (hideRadiusSide == side) return
        setBorderRadiusAndShadow(borderRadius, side, borderShadowAlpha, borderShadowElevation)
    }

    override fun setBorderOuterNormalColor(@ColorInt borderOuterNormalColor: Int) {
        this.borderOuterNormalColor = borderOuterNormalColor
        invalidate()
    }

    override fun setBorderOutlineExcludePadding(borderOutlineExcludePadding: Boolean) {
        // Below Lollipop the flag is not stored, so the drawn border rectangle there keeps its
        // previous padding behaviour.
        if (useFeature()) {
            this.borderOutlineExcludePadding = borderOutlineExcludePadding
            invalidateOutline()
        }
    }

    override fun setBorderOutlineInset(left: Int, top: Int, right: Int, bottom: Int) {
        // Below Lollipop the insets are not stored at all.
        if (useFeature()) {
            this.borderOutlineInsetLeft = left
            this.borderOutlineInsetTop = top
            this.borderOutlineInsetRight = right
            this.borderOutlineInsetBottom = bottom
            invalidateOutline()
        }
    }

    override fun setBorderRadius(radius: Int) {
        if (borderRadius != radius) {
            // Goes through the overload that keeps the current hidden side and shadow colour.
            setBorderRadiusAndShadow(radius, borderShadowAlpha, borderShadowElevation)
        }
    }

    override fun setBorderRadiusAndShadow(
        radius: Int,
        @FloatRange(from = 0.0, to = 1.0) alpha: Float,
        elevation: Int
    ) {
        setBorderRadiusAndShadow(radius, hideRadiusSide, alpha, elevation)
    }

    override fun setBorderShadowAlpha(@FloatRange(from = 0.0, to = 1.0) alpha: Float) {
        if (borderShadowAlpha == alpha) return
        borderShadowAlpha = alpha
        if (useFeature()) {
            // The elevation rule matches setBorderRadiusAndShadow: 0 in hidden-side mode or at
            // zero elevation; the new alpha reaches the outline through invalidateOutline.
            if (borderShadowElevation == 0 || shouldUseRadiusArray)
                elevation = 0F
            else
                elevation = borderShadowElevation.toFloat()
            invalidateOutline()
        }
    }

    override fun setBorderShadowColor(@ColorInt color: Int) {
        if (borderShadowColor == color) return
        borderShadowColor = color
        // Shadow colours are applied only on Android P and later; on earlier versions the value is
        // stored and used by later setBorderRadiusAndShadow calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            outlineAmbientShadowColor = color
            outlineSpotShadowColor = color
        }
    }

    override fun setBorderShadowElevation(elevation: Int) {
        if (borderShadowElevation == elevation) return
        borderShadowElevation = elevation
        if (useFeature()) {
            // Same elevation rule as setBorderShadowAlpha, so hidden-side mode never casts an
            // elevation shadow.
            if (borderShadowElevation == 0 || shouldUseRadiusArray)
                this.elevation = 0F
            else
                this.elevation = borderShadowElevation.toFloat()
            invalidateOutline()
        }
    }

    override fun setBorderSize(size: Int) {
        if (borderSize != size) {
            borderSize = size
            invalidate()
        }
    }

    override fun setBottomDividerAlpha(@IntRange(from = 0, to = 255) alpha: Int) {
        // Out-of-range values throw instead of being clamped; an alpha of 0 hides the line, but
        // hasBottomDivider still reports true while the height is positive.
        if (alpha !in 0..255) {
            throw CompatException("The range of the transparency value of the bottom dividing line is 0-255!")
        }
        if (bottomDividerAlpha == alpha) return
        bottomDividerAlpha = alpha
        invalidate()
    }

    override fun setBottomDividerColor(@ColorInt color: Int) {
        if (bottomDividerColor == color) return
        bottomDividerColor = color
        invalidate()
    }

    override fun setLayerType(layerType: Int, paint: Paint?) {
        // While a touch drawable is attached, any requested layer type is replaced with
        // LAYER_TYPE_SOFTWARE, so a hardware layer cannot be turned on through this method.
        if (touchEffectDrawable != null) {
            super.setLayerType(LAYER_TYPE_SOFTWARE, paint)
        } else {
            super.setLayerType(layerType, paint)
        }
    }

    override fun setLeftDividerAlpha(@IntRange(from = 0, to = 255) alpha: Int) {
        if (alpha !in 0..255) {
            throw CompatException("The range of the transparency value of the left dividing line is 0-255!")
        }
        if (leftDividerAlpha == alpha) return
        leftDividerAlpha = alpha
        invalidate()
    }

    override fun setLeftDividerColor(@ColorInt color: Int) {
        if (leftDividerColor == color) return
        leftDividerColor = color
        invalidate()
    }

    override fun setRightDividerAlpha(@IntRange(from = 0, to = 255) alpha: Int) {
        if (alpha !in 0..255) {
            throw CompatException("The range of the transparency value of the dividing line on the right is 0-255!")
        }
        if (rightDividerAlpha == alpha) return
        rightDividerAlpha = alpha
        invalidate()
    }

    override fun setRightDividerColor(@ColorInt color: Int) {
        if (rightDividerColor == color) return
        rightDividerColor = color
        invalidate()
    }

    override fun setShowBorderBeforeAndroidL(showBorderBeforeAndroidL: Boolean) {
        this.showBorderBeforeAndroidL = showBorderBeforeAndroidL
        invalidate()
    }

    override fun setShowBottomDivider(
        @ColorInt color: Int,
        height: Int,
        insetLeft: Int,
        insetRight: Int
    ) {
        // The other three sizes are zeroed so only the bottom divider remains; their colours,
        // alphas and insets are kept for later update calls.
        leftDividerWidth = 0
        topDividerHeight = 0
        rightDividerWidth = 0
        updateBottomDivider(color, height, insetLeft, insetRight)
    }

    override fun setShowLeftDivider(
        @ColorInt color: Int,
        width: Int,
        insetTop: Int,
        insetBottom: Int
    ) {
        // Zeroes the other three sizes so only the left divider draws.
        topDividerHeight = 0
        rightDividerWidth = 0
        bottomDividerHeight = 0
        updateLeftDivider(color, width, insetTop, insetBottom)
    }

    override fun setShowRightDivider(
        @ColorInt color: Int,
        width: Int,
        insetTop: Int,
        insetBottom: Int
    ) {
        // Zeroes the other three sizes so only the right divider draws.
        leftDividerWidth = 0
        topDividerHeight = 0
        bottomDividerHeight = 0
        updateRightDivider(color, width, insetTop, insetBottom)
    }

    override fun setShowTopDivider(
        @ColorInt color: Int,
        height: Int,
        insetLeft: Int,
        insetRight: Int
    ) {
        // Zeroes the other three sizes so only the top divider draws.
        leftDividerWidth = 0
        rightDividerWidth = 0
        bottomDividerHeight = 0
        updateTopDivider(color, height, insetLeft, insetRight)
    }

    override fun setTopDividerAlpha(@IntRange(from = 0, to = 255) alpha: Int) {
        if (alpha !in 0..255) {
            throw CompatException("The range of the transparency value of the top dividing line is 0-255!")
        }
        if (topDividerAlpha == alpha) return
        topDividerAlpha = alpha
        invalidate()
    }

    override fun setTopDividerColor(@ColorInt color: Int) {
        if (topDividerColor == color) return
        topDividerColor = color
        invalidate()
    }

    override fun setTouchEffectDrawable(drawable: TouchEffectDrawable?) {
        // Compares drawables by equality; the old drawable's callback is cleared so it can no
        // longer invalidate this view.
        if (touchEffectDrawable != drawable) {
            touchEffectDrawable?.callback = null
            drawable?.also {
                it.callback = this
                // Uses the current size, which is 0 by 0 before the first layout; onSizeChanged
                // resizes it later.
                it.setBounds(0, 0, width, height)
                // Only a non-null drawable changes the layer type; passing null leaves the
                // software layer in place.
                if (layerType != LAYER_TYPE_SOFTWARE) setLayerType(LAYER_TYPE_SOFTWARE, null)
            }
            touchEffectDrawable = drawable
            invalidate()
        }
    }

    override fun updateBottomDivider(
        @ColorInt color: Int,
        height: Int,
        insetLeft: Int,
        insetRight: Int
    ) {
        // Unlike setShowBottomDivider, this leaves the other dividers untouched and does not
        // change the alpha.
        bottomDividerColor = color
        bottomDividerHeight = height
        bottomDividerInsetLeft = insetLeft
        bottomDividerInsetRight = insetRight
        invalidate()
    }

    override fun updateLeftDivider(
        @ColorInt color: Int,
        width: Int,
        insetTop: Int,
        insetBottom: Int
    ) {
        leftDividerColor = color
        leftDividerWidth = width
        leftDividerInsetTop = insetTop
        leftDividerInsetBottom = insetBottom
        invalidate()
    }

    override fun updateRightDivider(
        @ColorInt color: Int,
        width: Int,
        insetTop: Int,
        insetBottom: Int
    ) {
        rightDividerColor = color
        rightDividerWidth = width
        rightDividerInsetTop = insetTop
        rightDividerInsetBottom = insetBottom
        invalidate()
    }

    override fun updateTopDivider(
        @ColorInt color: Int,
        height: Int,
        insetLeft: Int,
        insetRight: Int
    ) {
        topDividerColor = color
        topDividerHeight = height
        topDividerInsetLeft = insetLeft
        topDividerInsetRight = insetRight
        invalidate()
    }

    public override fun verifyDrawable(who: Drawable): Boolean {
        // Accepting the touch drawable here lets redraws it requests through the callback set in
        // setTouchEffectDrawable reach this view.
        return (touchEffectDrawable != null && who == touchEffectDrawable) || super.verifyDrawable(who)
    }

    /**
     * One paint is shared by all four dividers; each block sets stroke width, colour and alpha
     * before drawing, so no setting leaks between edges.
     */
    private val dividerPaint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            isDither = true
        }
    }

    /**
     * 画分割线
     */
    private fun drawDividers(canvas: Canvas, width: Int, height: Int) {
        if (leftDividerWidth <= 0 && topDividerHeight <= 0 && rightDividerWidth <= 0 && bottomDividerHeight <= 0) {
            return
        }
        canvas.save()
        // Translating by the scroll offset keeps the dividers pinned to the visible edges while
        // scrolled children move.
        canvas.translate(scrollX.toFloat(), scrollY.toFloat())
        if (leftDividerWidth > 0) {
            dividerPaint.strokeWidth = leftDividerWidth.toFloat()
            dividerPaint.color = leftDividerColor
            dividerPaint.alpha = leftDividerAlpha
            // The stroke is centred on the line, so x = width / 2 makes, for example, a 4 px
            // stroke span from 0 to 4.
            val x = leftDividerWidth / 2.0f
            canvas.drawLine(
                x, leftDividerInsetTop.toFloat(), x, (height - leftDividerInsetBottom).toFloat(),
                dividerPaint
            )
        }
        if (topDividerHeight > 0) {
            dividerPaint.strokeWidth = topDividerHeight.toFloat()
            dividerPaint.color = topDividerColor
            dividerPaint.alpha = topDividerAlpha
            val y = topDividerHeight / 2.0f
            canvas.drawLine(
                topDividerInsetLeft.toFloat(), y, (width - topDividerInsetRight).toFloat(), y,
                dividerPaint
            )
        }
        if (rightDividerWidth > 0) {
            dividerPaint.strokeWidth = rightDividerWidth.toFloat()
            dividerPaint.color = rightDividerColor
            dividerPaint.alpha = rightDividerAlpha
            // The right line is floored to a whole pixel; in a 101 px view with a 3 px divider,
            // floor(101 - 1.5) = 99, so the stroke covers 97.5 to 100.5.
            val x = floor(width - rightDividerWidth / 2.0f)
            canvas.drawLine(
                x, rightDividerInsetTop.toFloat(), x, (height - rightDividerInsetBottom).toFloat(),
                dividerPaint
            )
        }
        if (bottomDividerHeight > 0) {
            dividerPaint.strokeWidth = bottomDividerHeight.toFloat()
            dividerPaint.color = bottomDividerColor
            dividerPaint.alpha = bottomDividerAlpha
            // The bottom line is floored the same way as the right line.
            val y = floor(height - bottomDividerHeight / 2.0f)
            canvas.drawLine(
                bottomDividerInsetLeft.toFloat(), y, (width - bottomDividerInsetRight).toFloat(), y,
                dividerPaint
            )
        }
        canvas.restore()
    }

    /**
     * 四个角的圆角半径，每个角依次为 x、y 两个值
     */
    private val borderRadiusArray: FloatArray by lazy {
        // Filled on each draw, and only when shouldUseRadiusArray is set; indices 0-1 are
        // top-left, 2-3 top-right, 4-5 bottom-right and 6-7 bottom-left.
        FloatArray(8)
    }

    private val borderPath: Path by lazy {
        Path()
    }

    /**
     * 按四个角各自的半径画圆角矩形
     */
    private fun drawRoundRect(canvas: Canvas, rect: RectF, radii: FloatArray, paint: Paint) {
        // The shared path is reset so shapes from earlier draws do not pile up in it.
        borderPath.reset()
        borderPath.addRoundRect(rect, radii, Path.Direction.CW)
        canvas.drawPath(borderPath, paint)
    }

    private val borderRect: RectF by lazy {
        RectF()
    }

    private val borderMode: PorterDuffXfermode by lazy {
        // DST_OUT erases destination pixels wherever the source draws, which is how the rounded
        // shape is cut out of the filled layer.
        PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }

    /**
     * Shared by the corner fill and the border stroke; its xfermode is cleared after the fill so
     * the stroke draws normally.
     */
    private val borderClipPaint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            isDither = true
        }
    }

    private fun getRealRadius(): Int {
        // For a 200 by 80 view, RADIUS_OF_HALF_VIEW_WIDTH gives 100 and RADIUS_OF_HALF_VIEW_HEIGHT
        // gives 40, and other values pass through; unlike getOutline, there is no cap at half the
        // short edge here.
        val radius: Int = when (borderRadius) {
            RADIUS_OF_HALF_VIEW_WIDTH -> width / 2
            RADIUS_OF_HALF_VIEW_HEIGHT -> height / 2
            else -> borderRadius
        }
        return radius
    }

    /**
     * 画边框和外部填充
     */
    private fun drawRoundBorder(canvas: Canvas) {
        val radius = getRealRadius()
        // The outer fill only runs below Lollipop; on later versions clipToOutline does the corner
        // clipping instead.
        val needClip = radius > 0 && !useFeature() && borderOuterNormalColor != 0
        val needDrawBorder = borderSize > 0 && borderColor != 0
        if (!needClip && !needDrawBorder) {
            return
        }
        // On Lollipop and later, with a non-zero elevation, the border is skipped when
        // showBorderBeforeAndroidL is true.
        if (showBorderBeforeAndroidL && useFeature() && borderShadowElevation != 0) {
            return
        }
        // The canvas size is used rather than the view size, so the border follows the canvas it
        // is drawn into.
        val width = canvas.width
        val height = canvas.height
        canvas.save()
        canvas.translate(scrollX.toFloat(), scrollY.toFloat())
        // With borderSize 4 on a 100 by 50 canvas, the rectangle is 2, 2, 98, 48, so the stroke's
        // outer edge lands on the canvas edge.
        val halfBorderSize = borderSize / 2.0f
        if (borderOutlineExcludePadding) {
            borderRect.set(
                paddingLeft + halfBorderSize,
                paddingTop + halfBorderSize,
                width - paddingRight - halfBorderSize,
                height - paddingBottom - halfBorderSize
            )
        } else {
            borderRect.set(
                halfBorderSize,
                halfBorderSize,
                width - halfBorderSize,
                height - halfBorderSize
            )
        }
        if (shouldUseRadiusArray) {
            // Cleared first so only the two kept corners get radii; a side value matching no
            // branch leaves every radius at 0 and draws square corners.
            borderRadiusArray.fill(0f)
            when (hideRadiusSide) {
                // 隐藏左侧圆角
                HideRadiusSide.LEFT -> {
                    borderRadiusArray[2] = radius.toFloat()
                    borderRadiusArray[3] = radius.toFloat()
                    borderRadiusArray[4] = radius.toFloat()
                    borderRadiusArray[5] = radius.toFloat()
                }
                // 隐藏顶部圆角
                HideRadiusSide.TOP -> {
                    borderRadiusArray[4] = radius.toFloat()
                    borderRadiusArray[5] = radius.toFloat()
                    borderRadiusArray[6] = radius.toFloat()
                    borderRadiusArray[7] = radius.toFloat()
                }
                // 隐藏右侧圆角
                HideRadiusSide.RIGHT -> {
                    borderRadiusArray[0] = radius.toFloat()
                    borderRadiusArray[1] = radius.toFloat()
                    borderRadiusArray[6] = radius.toFloat()
                    borderRadiusArray[7] = radius.toFloat()
                }
                // 隐藏底部圆角
                HideRadiusSide.BOTTOM -> {
                    borderRadiusArray[0] = radius.toFloat()
                    borderRadiusArray[1] = radius.toFloat()
                    borderRadiusArray[2] = radius.toFloat()
                    borderRadiusArray[3] = radius.toFloat()
                }
            }
        }
        if (needClip) {
            // 在圆角外部填充颜色
            val storageId = canvas.saveLayer(0F, 0F, width.toFloat(), height.toFloat(), null)
            // The whole layer is filled, then the rounded rectangle is erased from it, leaving
            // colour only outside the curve; restoreToCount then composites that over the
            // children.
            canvas.drawColor(borderOuterNormalColor)
            borderClipPaint.color = borderOuterNormalColor
            borderClipPaint.style = Paint.Style.FILL
            borderClipPaint.xfermode = borderMode
            if (!shouldUseRadiusArray) {
                canvas.drawRoundRect(borderRect, radius.toFloat(), radius.toFloat(), borderClipPaint)
            } else {
                drawRoundRect(canvas, borderRect, borderRadiusArray, borderClipPaint)
            }
            borderClipPaint.xfermode = null
            canvas.restoreToCount(storageId)
        }
        if (needDrawBorder) {
            // 画边框线条
            borderClipPaint.color = borderColor
            borderClipPaint.strokeWidth = borderSize.toFloat()
            borderClipPaint.style = Paint.Style.STROKE
            if (shouldUseRadiusArray) {
                drawRoundRect(canvas, borderRect, borderRadiusArray, borderClipPaint)
            } else {
                // A radius of 0 or less strokes a plain rectangle.
                if (radius <= 0) {
                    canvas.drawRect(borderRect, borderClipPaint)
                } else {
                    canvas.drawRoundRect(borderRect, radius.toFloat(), radius.toFloat(), borderClipPaint)
                }
            }
        }
        canvas.restore()
    }

    override fun setBorderRadiusAndShadow(
        radius: Int,
        hideSide: Int,
        @FloatRange(from = 0.0, to = 1.0) shadowAlpha: Float,
        shadowElevation: Int
    ) {
        setBorderRadiusAndShadow(radius, hideSide, borderShadowColor, shadowAlpha, shadowElevation)
    }

    override fun setBorderRadiusAndShadow(
        radius: Int,
        hideSide: Int,
        @ColorInt shadowColor: Int,
        @FloatRange(from = 0.0, to = 1.0) shadowAlpha: Float,
        shadowElevation: Int
    ) {
        // Every field is written before the outline provider is built, because the provider reads
        // them again each time the outline is requested.
        borderRadius = radius
        hideRadiusSide = hideSide
        borderShadowColor = shadowColor
        borderShadowAlpha = shadowAlpha
        borderShadowElevation = shadowElevation
        shouldUseRadiusArray = isRadiusWithSideHidden()
        if (useFeature()) {
            // Elevation is dropped both in hidden-side mode and when the requested elevation is 0.
            if (shadowElevation != 0 && !shouldUseRadiusArray) {
                elevation = shadowElevation.toFloat()
            } else {
                elevation = 0f
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                outlineAmbientShadowColor = borderShadowColor
                outlineSpotShadowColor = borderShadowColor
            }
            // A new provider is installed on each call; it reads most fields at outline time, but
            // hideSide is captured from this call's argument.
            outlineProvider = object : ViewOutlineProvider() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                override fun getOutline(view: View, outline: Outline) {
                    val width = view.width
                    val height = view.height
                    // A zero-sized view gets no shape from this provider.
                    if (width == 0 || height == 0) {
                        return
                    }
                    var realRadius = getRealRadius().toFloat()
                    // The radius is capped at half the shorter edge; for a 100 by 40 view with
                    // radius 30, 60 > 40, so the outline radius becomes 20.
                    val shortEdge = width.coerceAtMost(height).toFloat()
                    if (realRadius * 2 > shortEdge) {
                        realRadius = shortEdge / 2.0f
                    }
                    if (shouldUseRadiusArray) {
                        var left = 0
                        var top = 0
                        var right = width
                        var bottom = height
                        // 把被隐藏一侧的圆角移出视图范围
                        when (hideSide) {
                            // Pushing one edge out by the radius puts that side's rounded corners
                            // outside the view, so clipping shows square corners there; for
                            // example, LEFT with radius 20 gives left = -20.
                            HideRadiusSide.LEFT -> left -= realRadius.toInt()
                            HideRadiusSide.TOP -> top -= realRadius.toInt()
                            HideRadiusSide.RIGHT -> right += realRadius.toInt()
                            HideRadiusSide.BOTTOM -> bottom += realRadius.toInt()
                        }
                        outline.setRoundRect(
                            left,
                            top,
                            right,
                            bottom,
                            realRadius
                        )
                        return
                    }
                    var left = borderOutlineInsetLeft
                    var top = borderOutlineInsetTop
                    var right = width - borderOutlineInsetRight
                    // Bottom is kept at least one pixel below top; with height 50, top inset 10
                    // and bottom inset 45, it becomes max(11, 5) = 11.
                    var bottom = max(top + 1, height - borderOutlineInsetBottom)
                    if (borderOutlineExcludePadding) {
                        left += view.paddingLeft
                        top += view.paddingTop
                        // Padding is subtracted while keeping the rectangle at least one pixel
                        // wide and tall.
                        right = (right - view.paddingRight).coerceAtLeast(left + 1)
                        bottom = (bottom - view.paddingBottom).coerceAtLeast(top + 1)
                    }
                    // At zero elevation the outline is fully opaque; otherwise the configured
                    // shadow alpha sets how dark the cast shadow is.
                    outline.alpha = if (borderShadowElevation == 0) 1.0f else borderShadowAlpha
                    if (realRadius <= 0f) {
                        outline.setRect(left, top, right, bottom)
                    } else {
                        outline.setRoundRect(left, top, right, bottom, realRadius)
                    }
                }
            }
            // Clipping is on for any positive or half-size radius and off for 0, so children are
            // cut to the outline only when corners are rounded.
            clipToOutline = borderRadius == RADIUS_OF_HALF_VIEW_WIDTH || borderRadius == RADIUS_OF_HALF_VIEW_HEIGHT || borderRadius > 0
        }
        // Below Lollipop this redraw is the only step that makes the new radius visible, through
        // drawRoundBorder.
        invalidate()
    }

    override fun setBorderRadius(radius: Int, hideSide: Int) {
        // Does nothing when both values are unchanged; otherwise keeps the current shadow alpha,
        // elevation and colour.
        if (borderRadius == radius && hideRadiusSide == hideSide) return
        setBorderRadiusAndShadow(radius, hideSide, borderShadowAlpha, borderShadowElevation)
    }

    /**
     * Both sentinel radii are negative, so they cannot match a real pixel radius.
     */
    companion object {

        /** 半径取视图宽度的一半 */
        private const val RADIUS_OF_HALF_VIEW_WIDTH: Int = -1

        /** 半径取视图高度的一半 */
        private const val RADIUS_OF_HALF_VIEW_HEIGHT: Int = -2

    }

}
