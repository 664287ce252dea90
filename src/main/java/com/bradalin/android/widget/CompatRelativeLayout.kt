/*
 * Draws optional edge dividers, a full or partly rounded border, and a touch effect over a
 * RelativeLayout. All of these are set from XML attributes or setters. Construction reads every
 * attribute, checks the divider alphas, builds a TouchEffectDrawable when a touch effect is
 * requested, and ends by applying radius and shadow so the outline exists before the first layout.
 * From Lollipop on, rounding and shadow come from elevation plus a ViewOutlineProvider that clips
 * the view. Before Lollipop, drawRoundBorder paints over the corners with borderOuterNormalColor
 * instead. Setters change the shared fields and then invalidate the drawing or the outline, and
 * dispatchDraw reads those fields again on every frame.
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
import android.widget.RelativeLayout
import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import androidx.annotation.IntRange
import kotlin.math.floor
import kotlin.math.min

/**
 * Implements the style and touch interfaces by keeping their settings in the fields below; the
 * default style attribute lets a theme supply values that the XML leaves out.
 */
class CompatRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.CompatRelativeLayoutStyle
) : RelativeLayout(
    context, attrs, defStyleAttr
), CompatStyle, TouchEffect, TouchEffectDrawable.PerformClicker, TouchEffectDrawable.PerformLongClicker {

//region Field Param
private var touchEffectDrawable: TouchEffectDrawable? = null

/**
 * Used as the ambient and spot outline shadow color, which is applied only on API 28 and above.
 */
@ColorInt
private var borderShadowColor: Int = Color.BLACK

/**
 * Fill painted outside the rounded rect when running before Lollipop; a value of 0 turns that fill
 * off in drawRoundBorder.
 */
private var borderOuterNormalColor: Int = 0
/**
 * Becomes the outline alpha only while the elevation is non-zero; with no elevation the outline
 * alpha is 1.
 */
private var borderShadowAlpha: Float = 0F
/**
 * The four insets shrink the outline rectangle from each edge. They are not applied when a side is
 * hidden, and the setter stores them only from Lollipop on.
 */
private var borderOutlineInsetLeft: Int = 0
private var borderOutlineInsetTop: Int = 0
private var borderOutlineInsetRight: Int = 0
private var borderOutlineInsetBottom: Int = 0
/**
 * When true, both the outline and the stroked border rect are pulled in by the view's padding as
 * well.
 */
private var borderOutlineExcludePadding: Boolean = false
/**
 * Elevation in pixels; the view's own elevation is forced to 0 while shouldUseRadiusArray is true.
 */
private var borderShadowElevation: Int = 0
/**
 * The default of 0 equals Color.TRANSPARENT, so no border stroke is drawn until a color is set.
 */
@ColorInt
private var borderColor: Int = 0
/**
 * True only when some radius is set and a side is hidden. It switches drawing to the per-corner
 * radii array and the outline to the shifted round rect.
 */
private var shouldUseRadiusArray: Boolean = false
/**
 * 圆角大小
 */
private var borderRadius = 0
/**
 * Stroke width in pixels; 0 or less turns off the border stroke and makes hasBorder false.
 */
private var borderSize: Int = 1
/**
 * Read only by the early return in drawRoundBorder, together with the API level and the elevation.
 */
private var showBorderBeforeAndroidL: Boolean = true
/**
 * Selects which side loses its rounded corners; it is compared against the HideRadiusSide
 * constants.
 */
private var hideRadiusSide: Int = 0
/**
 * Shared by the outer fill and the border stroke; each use sets its own color, style and xfermode
 * before it draws.
 */
private val borderClipPaint: Paint by lazy {
    Paint().apply {
        //开启抗锯齿
        isAntiAlias = true
        //开启抖动效果
        isDither = true
    }
}

/**
 * Reused for all four dividers; each divider sets stroke width, color and alpha before drawing its
 * line.
 */
private val dividerPaint: Paint by lazy {
    Paint().apply {
        //开启抗锯齿
        isAntiAlias = true
        //开启抖动效果
        isDither = true
    }
}
/**
 * DST_OUT erases destination pixels wherever the source is drawn, which punches the rounded
 * interior out of the outer fill layer.
 */
private val borderMode: PorterDuffXfermode by lazy { PorterDuffXfermode(PorterDuff.Mode.DST_OUT) }
/**
 * Eight values, an x and a y radius for each corner, in the order Path.addRoundRect expects.
 */
private val borderRadiusArray: FloatArray by lazy { FloatArray(8) }
/**
 * The rect and path are reused on every frame so drawing allocates nothing.
 */
private val borderRect: RectF by lazy { RectF() }
private val borderPath: Path by lazy { Path() }

/**
 * Each divider is a line along one edge. A width or height of 0 hides it, the insets shorten it at
 * both ends, and the alpha (0 to 255) overrides the color's own alpha.
 */
@ColorInt
private var leftDividerColor = Color.GRAY
private var leftDividerWidth: Int = 0
private var leftDividerAlpha: Int = 255
private var leftDividerInsetTop: Int = 0
private var leftDividerInsetBottom: Int = 0

@ColorInt
private var topDividerColor = Color.GRAY
private var topDividerHeight: Int = 0
private var topDividerAlpha: Int = 255
private var topDividerInsetLeft: Int = 0
private var topDividerInsetRight: Int = 0

@ColorInt
private var rightDividerColor = Color.GRAY
private var rightDividerWidth: Int = 0
private var rightDividerAlpha: Int = 255
private var rightDividerInsetTop: Int = 0
private var rightDividerInsetBottom: Int = 0

@ColorInt
private var bottomDividerColor = Color.GRAY
private var bottomDividerHeight: Int = 0
private var bottomDividerAlpha: Int = 255
private var bottomDividerInsetLeft: Int = 0
private var bottomDividerInsetRight: Int = 0

/**
 * Touch settings are read only in init to build the TouchEffectDrawable; changing these fields
 * later does not rebuild it.
 */
@ColorInt
private var touchColor: Int = 0x30000000
private var touchTopLeftRadius: Int = 0
private var touchTopRightRadius: Int = 0
private var touchBottomLeftRadius: Int = 0
private var touchBottomRightRadius: Int = 0
/**
 * Passed as both the enter and the exit duration of the drawable.
 */
private var touchDurationRate: Float = 0.5F
private var touchEffectType: Int = 0
private var interceptEventType: Int = 1
/**
 * Decides whether dispatchDraw paints the effect before or after the children.
 */
private var touchStyleType: Int = 1
//endregion

init {
    init(context, attrs, defStyleAttr)
}

/**
 * Each attribute read uses the field's current value as its default, so a missing attribute keeps
 * the initializer above. The typed array is recycled as soon as reading ends.
 */
private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
    context.obtainStyledAttributes(
        attrs, R.styleable.CompatRelativeLayout, defStyleAttr, 0
    ).apply {
        borderShadowColor = getColor(
            R.styleable.CompatRelativeLayout_ui_compat_border_shadow_color,
            borderShadowColor
        )
        borderShadowAlpha = getFloat(
            R.styleable.CompatRelativeLayout_ui_compat_border_shadow_alpha,
            borderShadowAlpha
        )
        borderShadowElevation = getDimensionPixelSize(
            R.styleable.CompatRelativeLayout_ui_compat_border_shadow_elevation,
            borderShadowElevation
        )
        borderOutlineInsetLeft = getDimensionPixelSize(
            R.styleable.CompatRelativeLayout_ui_compat_border_outline_inset_left,
            borderOutlineInsetLeft
        )
        borderOutlineInsetTop = getDimensionPixelSize(
            R.styleable.CompatRelativeLayout_ui_compat_border_outline_inset_top,
            borderOutlineInsetTop
        )
        borderOutlineInsetRight = getDimensionPixelSize(
            R.styleable.CompatRelativeLayout_ui_compat_border_outline_inset_right,
            borderOutlineInsetRight
        )
        borderOutlineInsetBottom = getDimensionPixelSize(
            R.styleable.CompatRelativeLayout_ui_compat_border_outline_inset_bottom,
            borderOutlineInsetBottom
        )
        borderOutlineExcludePadding = getBoolean(
            R.styleable.CompatRelativeLayout_ui_compat_border_outline_exclude_padding,
            borderOutlineExcludePadding
        )
        borderColor = getColor(
            R.styleable.CompatRelativeLayout_ui_compat_border_color,
            borderColor
        )
        borderRadius = getDimensionPixelSize(
            R.styleable.CompatRelativeLayout_ui_compat_border_radius,
            borderRadius
        )
        borderSize = getDimensionPixelSize(
            R.styleable.CompatRelativeLayout_ui_compat_border_size,
            borderSize
        )
        showBorderBeforeAndroidL = getBoolean(
            R.styleable.CompatRelativeLayout_ui_compat_show_border_only_before_L,
            showBorderBeforeAndroidL
        )
        borderOuterNormalColor = getColor(
            R.styleable.CompatRelativeLayout_ui_compat_border_outer_normal_color,
            borderOuterNormalColor
        )
        hideRadiusSide = getInt(
            R.styleable.CompatRelativeLayout_ui_compat_border_hide_radius_side,
            hideRadiusSide
        )
        leftDividerColor = getColor(
            R.styleable.CompatRelativeLayout_ui_compat_left_divider_color,
            leftDividerColor
        )
        leftDividerWidth = getDimensionPixelSize(
            R.styleable.CompatRelativeLayout_ui_compat_left_divider_width,
            leftDividerWidth
        )
        leftDividerAlpha = getInteger(
            R.styleable.CompatRelativeLayout_ui_compat_left_divider_alpha,
            leftDividerAlpha
        )
        leftDividerInsetTop = getDimensionPixelSize(
            R.styleable.CompatRelativeLayout_ui_compat_left_divider_inset_top,
            leftDividerInsetTop
        )
        leftDividerInsetBottom = getDimensionPixelSize(
            R.styleable.CompatRelativeLayout_ui_compat_left_divider_inset_bottom,
            leftDividerInsetBottom
        )
        topDividerColor = getColor(
            R.styleable.CompatRelativeLayout_ui_compat_top_divider_color,
            topDividerColor
        )
        topDividerHeight = getDimensionPixelSize(
            R.styleable.CompatRelativeLayout_ui_compat_top_divider_height,
            topDividerHeight
        )
        topDividerAlpha = getInteger(
            R.styleable.CompatRelativeLayout_ui_compat_top_divider_alpha,
            topDividerAlpha
        )
        topDividerInsetLeft = getDimensionPixelSize(
            R.styleable.CompatRelativeLayout_ui_compat_top_divider_inset_left,
            topDividerInsetLeft
        )
        topDividerInsetRight = getDimensionPixelSize(
            R.styleable.CompatRelativeLayout_ui_compat_top_divider_inset_right,
            topDividerInsetRight
        )
        rightDividerColor = getColor(
            R.styleable.CompatRelativeLayout_ui_compat_right_divider_color,
            rightDividerColor
        )
        rightDividerWidth = getDimensionPixelSize(
            R.styleable.CompatRelativeLayout_ui_compat_right_divider_width,
            rightDividerWidth
        )
        rightDividerAlpha = getInteger(
            R.styleable.CompatRelativeLayout_ui_compat_right_divider_alpha,
            rightDividerAlpha
        )
        rightDividerInsetTop = getDimensionPixelSize(
            R.styleable.CompatRelativeLayout_ui_compat_right_divider_inset_top,
            rightDividerInsetTop
        )
        rightDividerInsetBottom = getDimensionPixelSize(
            R.styleable.CompatRelativeLayout_ui_compat_right_divider_inset_bottom,
            rightDividerInsetBottom
        )
        bottomDividerColor = getColor(
            R.styleable.CompatRelativeLayout_ui_compat_bottom_divider_color,
            bottomDividerColor
        )
        bottomDividerHeight = getDimensionPixelSize(
            R.styleable.CompatRelativeLayout_ui_compat_bottom_divider_height,
            bottomDividerHeight
        )
        bottomDividerAlpha = getInteger(
            R.styleable.CompatRelativeLayout_ui_compat_bottom_divider_alpha,
            bottomDividerAlpha
        )
        bottomDividerInsetLeft = getDimensionPixelSize(
            R.styleable.CompatRelativeLayout_ui_compat_bottom_divider_inset_left,
            bottomDividerInsetLeft
        )
        bottomDividerInsetRight = getDimensionPixelSize(
            R.styleable.CompatRelativeLayout_ui_compat_bottom_divider_inset_right,
            bottomDividerInsetRight
        )
        touchColor = getColor(R.styleable.CompatRelativeLayout_ui_compat_touch_color, touchColor)
        // Shared corner radius. Each per-corner attribute below falls back to it, so
        // ui_compat_touch_radius sets all four corners unless one of them is given its own value.
        val touchRadiusDefault = getDimensionPixelSize(
            R.styleable.CompatRelativeLayout_ui_compat_touch_radius,
            0
        )
        touchTopLeftRadius = getDimensionPixelSize(
            R.styleable.CompatRelativeLayout_ui_compat_touch_top_left_radius, touchRadiusDefault
        )
        touchTopRightRadius = getDimensionPixelSize(
            R.styleable.CompatRelativeLayout_ui_compat_touch_top_right_radius, touchRadiusDefault
        )
        touchBottomLeftRadius = getDimensionPixelSize(
            R.styleable.CompatRelativeLayout_ui_compat_touch_bottom_left_radius, touchRadiusDefault
        )
        touchBottomRightRadius = getDimensionPixelSize(
            R.styleable.CompatRelativeLayout_ui_compat_touch_bottom_right_radius, touchRadiusDefault
        )
        touchDurationRate = getFloat(
            R.styleable.CompatRelativeLayout_ui_compat_touch_duration_rate, touchDurationRate
        )
        touchEffectType = getInt(R.styleable.CompatRelativeLayout_ui_compat_touch_effect, touchEffectType)
        interceptEventType = getInt(R.styleable.CompatRelativeLayout_ui_compat_touch_intercept_event, interceptEventType)
        touchStyleType = getInt(R.styleable.CompatRelativeLayout_ui_compat_touch_style, touchStyleType)
    }.recycle()
    // Alphas arrive as plain integers, so their range is checked here; each alpha setter repeats
    // the same check.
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
    // Only a type other than NONE gets a drawable. Otherwise touchEffectDrawable stays null, and
    // the touch, click and layer overrides fall back to the parent's behavior.
    if (touchEffectType != TouchEffectType.NONE) {
        val touchEffectDrawable = TouchEffectDrawable()
        touchEffectDrawable.run {
            color = touchColor
            touchEffect = EffectFactory.creator(touchEffectType)
            enterAnimationDuration = touchDurationRate
            exitAnimationDuration = touchDurationRate
            // Qualified with the outer class because the drawable has a property with the same
            // name.
            interceptEventType = this@CompatRelativeLayout.interceptEventType
            // In the layout editor no clip factory is set.
            if (!isInEditMode) {
                // Pairs of x and y radii in top-left, top-right, bottom-right, bottom-left order.
                val radius: FloatArray = floatArrayOf(
                    touchTopLeftRadius.toFloat(),
                    touchTopLeftRadius.toFloat(),
                    touchTopRightRadius.toFloat(),
                    touchTopRightRadius.toFloat(),
                    touchBottomRightRadius.toFloat(),
                    touchBottomRightRadius.toFloat(),
                    touchBottomLeftRadius.toFloat(),
                    touchBottomLeftRadius.toFloat()
                )
                clipFactory = ClipFilletFactory(radius)
            }
        }
        // Goes through the setter so the drawable also receives its callback, its bounds and the
        // software layer.
        setTouchEffectDrawable(touchEffectDrawable)
    }
    // Applies elevation, shadow color and the outline provider from the values just read; it must
    // run after the attributes are loaded.
    setBorderRadiusAndShadow(borderRadius, hideRadiusSide, borderShadowAlpha, borderShadowElevation)
}

//region Override Function
override fun dispatchDraw(canvas: Canvas?) {
    // The drawing order matters. The children are drawn first, then the dividers and the border.
    // Touch style 1 paints the effect under the children, and style 2 paints it over them.
    synchronized(this) {
        // A null canvas draws nothing at all, not even the children.
        canvas?.let {
            if (touchStyleType == TouchStyleType.BACKGROUND) {
                touchEffectDrawable?.draw(it)
            }
            super.dispatchDraw(it)
            drawDividers(it, width, height)
            drawRoundBorder(it)
            if (touchStyleType == TouchStyleType.FOREGROUND) {
                touchEffectDrawable?.draw(it)
            }
        }
    }
}

/**
 * The getters return the stored fields unchanged, so a half-size radius comes back as its negative
 * marker, not as the resolved pixel size.
 */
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
 * A border counts as present by its size alone, even when its color is transparent and
 * drawRoundBorder skips it.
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

override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    // Keeps the touch drawable covering the whole view whenever the size changes.
    touchEffectDrawable?.setBounds(0, 0, w, h)
}

@SuppressLint("ClickableViewAccessibility")
override fun onTouchEvent(event: MotionEvent?): Boolean {
    // The effect only sees events the view itself consumed, and none while the view is disabled;
    // the value returned is always the parent's.
    val result = super.onTouchEvent(event)
    if (result && touchEffectDrawable != null && isEnabled) {
        touchEffectDrawable!!.onTouchEvent(event)
    }
    return result
}

override fun performClick(): Boolean {
    val touchEffectDrawable = this.touchEffectDrawable
    return if (touchEffectDrawable != null) {
        // With a drawable, super.performClick runs only if the drawable's performClick returns
        // true, because && skips the right side otherwise.
        touchEffectDrawable.performClick(this) && super.performClick()
    } else super.performClick()
}

override fun performLongClick(): Boolean {
    val touchEffectDrawable = this.touchEffectDrawable
    return if (touchEffectDrawable != null) {
        // Same short-circuit for long clicks: the parent's handler runs only after the drawable
        // returns true.
        touchEffectDrawable.performLongClick(this) && super.performLongClick()
    } else super.performLongClick()
}

override fun postPerformClick() {
    // Queues the click on the view's message queue. If post reports that it could not queue it,
    // the click runs at once so it is not dropped.
    if (!post {
            performClick()
        }) {
        performClick()
    }
}

override fun postPerformLongClick() {
    if (!post {
            performLongClick()
        }) {
        performLongClick()
    }
}

override fun setBorderColor(@ColorInt borderColor: Int) {
    // Only redraws; the outline is left alone because the border color is painted, not clipped.
    this.borderColor = borderColor
    invalidate()
}

override fun setBorderHideRadiusSide(hideSide: Int) {
    if (hideRadiusSide == hideSide) {
        return
    }
    // Reapplies radius and shadow so that shouldUseRadiusArray, the elevation and the outline all
    // follow the new side.
    setBorderRadiusAndShadow(
        borderRadius, hideSide, borderShadowAlpha, borderShadowElevation
    )
}

override fun setBorderOuterNormalColor(@ColorInt borderOuterNormalColor: Int) {
    this.borderOuterNormalColor = borderOuterNormalColor
    invalidate()
}

override fun setBorderOutlineExcludePadding(borderOutlineExcludePadding: Boolean) {
    // Below Lollipop the value is not stored, so the drawn border rect also keeps its previous
    // padding choice.
    if (useFeature()) {
        this.borderOutlineExcludePadding = borderOutlineExcludePadding
        invalidateOutline()
    }
}

override fun setBorderOutlineInset(
    left: Int, top: Int, right: Int, bottom: Int
) {
    // Ignored below Lollipop; invalidateOutline makes the provider run again with the new insets.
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
        // Keeps the current hidden side, shadow alpha and elevation.
        setBorderRadiusAndShadow(radius, borderShadowAlpha, borderShadowElevation)
    }
}

override fun setBorderRadiusAndShadow(
    radius: Int, @FloatRange(from = 0.0, to = 1.0) shadowAlpha: Float, elevation: Int
) {
    // Fills in the current hidden side.
    setBorderRadiusAndShadow(radius, hideRadiusSide, shadowAlpha, elevation)
}

override fun setBorderRadiusAndShadow(
    radius: Int, hideSide: Int, @FloatRange(from = 0.0, to = 1.0) shadowAlpha: Float, elevation: Int
) {
    // Fills in the current shadow color.
    setBorderRadiusAndShadow(
        radius, hideSide, borderShadowColor, shadowAlpha, elevation
    )
}

override fun setBorderShadowAlpha(@FloatRange(from = 0.0, to = 1.0) borderShadowAlpha: Float) {
    if (this.borderShadowAlpha == borderShadowAlpha) {
        return
    }
    this.borderShadowAlpha = borderShadowAlpha
    if (useFeature()) {
        // Elevation follows the same rule as setBorderRadiusAndShadow: 0 when there is no
        // elevation or a side is hidden. The outline is invalidated because getOutline reads this
        // alpha.
        elevation = if (this.borderShadowElevation == 0 || shouldUseRadiusArray) 0F else borderShadowElevation.toFloat()
        invalidateOutline()
    }
}

override fun setBorderShadowColor(@ColorInt borderShadowColor: Int) {
    if (this.borderShadowColor == borderShadowColor) {
        return
    }
    this.borderShadowColor = borderShadowColor
    // Below API 28 the color is only stored.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        outlineAmbientShadowColor = borderShadowColor
        outlineSpotShadowColor = borderShadowColor
    }
}

override fun setBorderShadowElevation(borderShadowElevation: Int) {
    if (this.borderShadowElevation == borderShadowElevation) {
        return
    }
    this.borderShadowElevation = borderShadowElevation
    if (useFeature()) {
        // Applies the new elevation only from Lollipop on and rebuilds the outline, whose alpha
        // depends on whether the elevation is zero.
        elevation = if (this.borderShadowElevation == 0 || shouldUseRadiusArray) 0F else this.borderShadowElevation.toFloat()
        invalidateOutline()
    }
}

override fun setBorderSize(borderSize: Int) {
    if (this.borderSize != borderSize) {
        this.borderSize = borderSize
        invalidate()
    }
}

override fun setBottomDividerAlpha(@IntRange(from = 0, to = 255) alpha: Int) {
    // Throws before anything changes, so the field always stays within 0 to 255; equal values
    // cause no redraw.
    if (alpha < 0 || alpha > 255) {
        throw CompatException("The range of the transparency value of the bottom dividing line is 0-255!")
    }
    if (bottomDividerAlpha != alpha) {
        bottomDividerAlpha = alpha
        invalidate()
    }
}

override fun setBottomDividerColor(@ColorInt color: Int) {
    if (bottomDividerColor != color) {
        bottomDividerColor = color
        invalidate()
    }
}

override fun setLayerType(layerType: Int, paint: Paint?) {
    // While a touch drawable is set, every layer type request becomes a software layer.
    touchEffectDrawable?.let {
        super.setLayerType(LAYER_TYPE_SOFTWARE, paint)
    } ?: super.setLayerType(layerType, paint)
}

override fun setLeftDividerAlpha(@IntRange(from = 0, to = 255) alpha: Int) {
    if (alpha < 0 || alpha > 255) {
        throw CompatException("The range of the transparency value of the left dividing line is 0-255!")
    }
    if (leftDividerAlpha != alpha) {
        leftDividerAlpha = alpha
        invalidate()
    }
}

override fun setLeftDividerColor(@ColorInt color: Int) {
    if (leftDividerColor != color) {
        leftDividerColor = color
        invalidate()
    }
}

override fun setRightDividerAlpha(@IntRange(from = 0, to = 255) alpha: Int) {
    if (alpha < 0 || alpha > 255) {
        throw CompatException("The range of the transparency value of the dividing line on the right is 0-255!")
    }
    if (rightDividerAlpha != alpha) {
        rightDividerAlpha = alpha
        invalidate()
    }
}

override fun setRightDividerColor(@ColorInt color: Int) {
    if (rightDividerColor != color) {
        rightDividerColor = color
        invalidate()
    }
}

override fun setShowBorderBeforeAndroidL(showBorderBeforeAndroidL: Boolean) {
    this.showBorderBeforeAndroidL = showBorderBeforeAndroidL
    invalidate()
}

override fun setShowBottomDivider(@ColorInt color: Int, height: Int, insetLeft: Int, insetRight: Int) {
    // Turns off the other three dividers first, so this one is the only one shown; the update
    // methods leave the other dividers as they are.
    leftDividerWidth = 0
    topDividerHeight = 0
    rightDividerWidth = 0
    updateBottomDivider(color, height, insetLeft, insetRight)
}

override fun setShowLeftDivider(@ColorInt color: Int, width: Int, insetTop: Int, insetBottom: Int) {
    topDividerHeight = 0
    rightDividerWidth = 0
    bottomDividerHeight = 0
    updateLeftDivider(color, width, insetTop, insetBottom)
}

override fun setShowRightDivider(@ColorInt color: Int, width: Int, insetTop: Int, insetBottom: Int) {
    leftDividerWidth = 0
    topDividerHeight = 0
    bottomDividerHeight = 0
    updateRightDivider(color, width, insetTop, insetBottom)
}

override fun setShowTopDivider(@ColorInt color: Int, height: Int, insetLeft: Int, insetRight: Int) {
    leftDividerWidth = 0
    rightDividerWidth = 0
    bottomDividerHeight = 0
    updateTopDivider(color, height, insetLeft, insetRight)
}

override fun setTopDividerAlpha(@IntRange(from = 0, to = 255) alpha: Int) {
    if (alpha < 0 || alpha > 255) {
        throw CompatException("The range of the transparency value of the top dividing line is 0-255!")
    }
    if (topDividerAlpha != alpha) {
        topDividerAlpha = alpha
        invalidate()
    }
}

override fun setTopDividerColor(@ColorInt color: Int) {
    if (topDividerColor != color) {
        topDividerColor = color
        invalidate()
    }
}

override fun setTouchEffectDrawable(touchEffectDrawable: TouchEffectDrawable?) {
    // Setting the same instance again does nothing.
    if (this.touchEffectDrawable != touchEffectDrawable) {
        // Clearing the old drawable's callback stops it from invalidating this view.
        this.touchEffectDrawable?.callback = null
        touchEffectDrawable?.let {
            touchEffectDrawable.callback = this
            touchEffectDrawable.setBounds(0, 0, width, height)
            // The field still holds the old drawable at this point, but the software type is
            // requested explicitly either way. Passing null detaches the old drawable and leaves
            // the layer type as it is.
            if (layerType != LAYER_TYPE_SOFTWARE) {
                setLayerType(LAYER_TYPE_SOFTWARE, null)
            }
        }
        this.touchEffectDrawable = touchEffectDrawable
        invalidate()
    }
}

override fun updateBottomDivider(@ColorInt color: Int, height: Int, insetLeft: Int, insetRight: Int) {
    // Stores all four values without range checks; a height of 0 or less hides the divider.
    bottomDividerColor = color
    bottomDividerHeight = height
    bottomDividerInsetLeft = insetLeft
    bottomDividerInsetRight = insetRight
    invalidate()
}

override fun updateLeftDivider(@ColorInt color: Int, width: Int, insetTop: Int, insetBottom: Int) {
    leftDividerColor = color
    leftDividerWidth = width
    leftDividerInsetTop = insetTop
    leftDividerInsetBottom = insetBottom
    invalidate()
}

override fun updateRightDivider(@ColorInt color: Int, width: Int, insetTop: Int, insetBottom: Int) {
    rightDividerColor = color
    rightDividerWidth = width
    rightDividerInsetTop = insetTop
    rightDividerInsetBottom = insetBottom
    invalidate()
}

override fun updateTopDivider(@ColorInt color: Int, height: Int, insetLeft: Int, insetRight: Int) {
    topDividerColor = color
    topDividerHeight = height
    topDividerInsetLeft = insetLeft
    topDividerInsetRight = insetRight
    invalidate()
}

override fun verifyDrawable(who: Drawable): Boolean {
    // Reports the touch drawable as one of this view's own, so its invalidation requests redraw
    // the view.
    return touchEffectDrawable?.let {
        who == it
    } == true || super.verifyDrawable(who)
}
//endregion

//region Private Function
private fun drawDividers(canvas: Canvas, width: Int, height: Int) {
    // Nothing is saved or drawn when all four dividers are hidden.
    if (leftDividerWidth <= 0 && topDividerHeight <= 0 &&
        rightDividerWidth <= 0 && bottomDividerHeight <= 0) {
        return
    }
    canvas.save()
    // In dispatchDraw the canvas is offset by the scroll position, so translating back pins the
    // dividers to the visible edges instead of scrolling them with the content.
    canvas.translate(scrollX.toFloat(), scrollY.toFloat())
    if (leftDividerWidth > 0) {
        dividerPaint.strokeWidth = leftDividerWidth.toFloat()
        dividerPaint.color = leftDividerColor
        // Alpha is set after color because setting a color also replaces the paint's alpha.
        dividerPaint.alpha = leftDividerAlpha
        // Half the stroke width centers the line just inside the left edge: a width of 4 gives x =
        // 2, covering 0 to 4.
        val offset = leftDividerWidth / 2f
        canvas.drawLine(
            offset, leftDividerInsetTop.toFloat(), offset, (height - leftDividerInsetBottom).toFloat(),
            dividerPaint
        )
    }
    if (topDividerHeight > 0) {
        dividerPaint.strokeWidth = topDividerHeight.toFloat()
        dividerPaint.color = topDividerColor
        dividerPaint.alpha = topDividerAlpha
        val offset = topDividerHeight / 2f
        canvas.drawLine(
            topDividerInsetLeft.toFloat(), offset, (width - topDividerInsetRight).toFloat(), offset,
            dividerPaint
        )
    }
    if (rightDividerWidth > 0) {
        dividerPaint.strokeWidth = rightDividerWidth.toFloat()
        dividerPaint.color = rightDividerColor
        dividerPaint.alpha = rightDividerAlpha
        // Mirrors the left case, floored to a whole pixel: a width of 100 and a divider of 3 give
        // floor(98.5) = 98, a stroke covering 96.5 to 99.5.
        val offset = floor(width.toFloat() - rightDividerWidth / 2f)
        canvas.drawLine(
            offset, rightDividerInsetTop.toFloat(), offset, (height - rightDividerInsetBottom).toFloat(),
            dividerPaint
        )
    }
    if (bottomDividerHeight > 0) {
        dividerPaint.strokeWidth = bottomDividerHeight.toFloat()
        dividerPaint.color = bottomDividerColor
        dividerPaint.alpha = bottomDividerAlpha
        // Same idea for the bottom: a height of 40 and a divider of 2 give 39, covering 38 to 40.
        val offset = floor(height.toFloat() - bottomDividerHeight / 2f)
        canvas.drawLine(
            bottomDividerInsetLeft.toFloat(), offset, (width - bottomDividerInsetRight).toFloat(),
            offset, dividerPaint
        )
    }
    canvas.restore()
}

private fun drawRoundBorder(canvas: Canvas) {
    // Resolves the half-width or half-height marker to pixels for this frame.
    val radiusWithRealSize: Int = getRealRadius()
    // The outer fill is needed only before Lollipop, where no outline clipping rounds the corners.
    val drawOuterNormal: Boolean = radiusWithRealSize > 0 && !useFeature()
            && (borderOuterNormalColor != 0)
    // Color.TRANSPARENT is 0, so the default border color means no stroke is drawn.
    val drawBorder: Boolean = borderSize > 0 && borderColor != Color.TRANSPARENT
    if (!(drawOuterNormal || drawBorder)) {
        return
    }
    // From Lollipop on, with a non-zero elevation and showBorderBeforeAndroidL on, no border is
    // drawn at all.
    if (showBorderBeforeAndroidL && useFeature() && borderShadowElevation != 0) {
        return
    }
    // The size comes from the canvas, not from the view's width and height.
    val width: Int = canvas.width
    val height: Int = canvas.height
    canvas.save()
    canvas.translate(scrollX.toFloat(), scrollY.toFloat())
    // Insetting by half the stroke keeps the stroke inside the rect: borderSize 4 on a 100 px wide
    // canvas gives left 2 and right 98, so the stroke spans 0 to 100.
    val strokeRadius: Float = borderSize / 2f
    if (borderOutlineExcludePadding) {
        borderRect.set(
            paddingLeft + strokeRadius, paddingTop + strokeRadius,
            (width - paddingRight - strokeRadius), height - paddingBottom - strokeRadius
        )
    } else borderRect.set(strokeRadius, strokeRadius, width - strokeRadius, height - strokeRadius)

    // radii pairs: top-left, top-right, bottom-right, bottom-left; only the corners off the hidden side are rounded
    if (shouldUseRadiusArray) {
        // Hide-side codes are 1 = left, 2 = top, 3 = right and 4 = bottom, matching the outline
        // shift in getOutline. The array is zeroed first, so a side hidden earlier leaves no radius.
        borderRadiusArray.fill(0f)
        when (hideRadiusSide) {
            HideRadiusSide.LEFT -> {
                borderRadiusArray.apply {
                    this[2] = radiusWithRealSize.toFloat()
                    this[3] = radiusWithRealSize.toFloat()
                    this[4] = radiusWithRealSize.toFloat()
                    this[5] = radiusWithRealSize.toFloat()
                }
            }

            HideRadiusSide.TOP -> {
                borderRadiusArray.apply {
                    this[4] = radiusWithRealSize.toFloat()
                    this[5] = radiusWithRealSize.toFloat()
                    this[6] = radiusWithRealSize.toFloat()
                    this[7] = radiusWithRealSize.toFloat()
                }
            }

            HideRadiusSide.RIGHT -> {
                borderRadiusArray.apply {
                    this[0] = radiusWithRealSize.toFloat()
                    this[1] = radiusWithRealSize.toFloat()
                    this[6] = radiusWithRealSize.toFloat()
                    this[7] = radiusWithRealSize.toFloat()
                }
            }

            HideRadiusSide.BOTTOM -> {
                borderRadiusArray.apply {
                    this[0] = radiusWithRealSize.toFloat()
                    this[1] = radiusWithRealSize.toFloat()
                    this[2] = radiusWithRealSize.toFloat()
                    this[3] = radiusWithRealSize.toFloat()
                }
            }
        }
    }

    if (drawOuterNormal) {
        // An offscreen layer confines the DST_OUT erase to the fill drawn next, instead of erasing
        // the children beneath it.
        val layerId: Int = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        // Fills the whole layer; the rounded rect drawn next is erased, leaving the color only in
        // the corners outside it.
        canvas.drawColor(borderOuterNormalColor)
        borderClipPaint.color = borderOuterNormalColor
        borderClipPaint.style = Paint.Style.FILL
        borderClipPaint.xfermode = borderMode

        if (!shouldUseRadiusArray) {
            canvas.drawRoundRect(
                borderRect, radiusWithRealSize.toFloat(),
                radiusWithRealSize.toFloat(), borderClipPaint
            )
        } else {
            drawRoundRect(canvas, borderRect, borderRadiusArray, borderClipPaint)
        }
        // Cleared so the later border stroke draws normally with the same paint.
        borderClipPaint.xfermode = null
        // Restoring the layer composites the punched-out fill onto the canvas.
        canvas.restoreToCount(layerId)
    }

    if (drawBorder) {
        borderClipPaint.run {
            color = borderColor
            strokeWidth = borderSize.toFloat()
            style = Paint.Style.STROKE
        }
        when {
            // Per-corner radii take priority when a side is hidden; otherwise a radius of 0 or
            // less draws a square rect.
            shouldUseRadiusArray -> drawRoundRect(canvas, borderRect, borderRadiusArray, borderClipPaint)
            radiusWithRealSize <= 0 -> canvas.drawRect(borderRect, borderClipPaint)
            else -> canvas.drawRoundRect(
                borderRect, radiusWithRealSize.toFloat(),
                radiusWithRealSize.toFloat(), borderClipPaint
            )
        }
    }

    canvas.restore()
}

private fun drawRoundRect(canvas: Canvas, rect: RectF, radii: FloatArray, paint: Paint) {
    // Reuses one path that is reset on each call, because Canvas offers no round-rect draw that
    // takes per-corner radii.
    borderPath.run {
        reset()
        addRoundRect(rect, radii, Path.Direction.CW)
        canvas.drawPath(this, paint)
    }
}

/**
 * For example, a borderRadius of -2 on a 100 by 40 view gives 20, and -1 gives 50.
 */
private fun getRealRadius(): Int {
    return when (borderRadius) {
        RADIUS_OF_HALF_VIEW_HEIGHT -> height / 2
        RADIUS_OF_HALF_VIEW_WIDTH -> width / 2
        else -> borderRadius
    }
}

/**
 * A marker value or any positive radius counts as rounded; the result becomes
 * shouldUseRadiusArray.
 */
private fun isRadiusWithSideHidden(): Boolean {
    return (borderRadius == RADIUS_OF_HALF_VIEW_HEIGHT
            || borderRadius == RADIUS_OF_HALF_VIEW_WIDTH
            || borderRadius > 0) && (hideRadiusSide != HideRadiusSide.NONE)
}

/**
 * Lollipop is the level at which elevation, outline providers and clipToOutline become available.
 */
@SuppressLint("AnnotateVersionCheck", "ObsoleteSdkInt")
private fun useFeature(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
//endregion

override fun setBorderRadiusAndShadow(
    radius: Int,
    hideSide: Int,
    @ColorInt shadowColor: Int,
    @FloatRange(from = 0.0, to = 1.0) shadowAlpha: Float,
    shadowElevation: Int
) {
    // All values are stored first, because the outline provider below reads these fields when the
    // outline is built, not when the provider is created.
    this.borderRadius = radius
    this.hideRadiusSide = hideSide
    this.borderShadowColor = shadowColor
    this.borderShadowAlpha = shadowAlpha
    this.borderShadowElevation = shadowElevation
    shouldUseRadiusArray = isRadiusWithSideHidden()
    if (useFeature()) {
        // A hidden side turns elevation off, so the shifted outline casts no shadow; for example,
        // shadowElevation 8 with a side hidden gives 0.
        elevation = if (shadowElevation != 0 && !shouldUseRadiusArray) {
            shadowElevation.toFloat()
        } else 0F
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            outlineAmbientShadowColor = shadowColor
            outlineSpotShadowColor = shadowColor
        }
        // A fresh provider replaces the old one on every call, and assigning outlineProvider makes
        // the view request a new outline.
        outlineProvider = object : ViewOutlineProvider() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun getOutline(view: View, outline: Outline) {
                var width: Int = view.width
                var height: Int = view.height
                // With no size yet, the outline is left unset.
                if (width == 0 || height == 0) {
                    return
                }
                var radiusFloat: Float = getRealRadius().toFloat()
                val shortSide: Float = min(width, height).toFloat()
                // Clamps the radius to half the shorter side: a radius of 30 on a 100 by 40 view
                // becomes 20.
                if (2 * radiusFloat > shortSide) {
                    radiusFloat = shortSide / 2f
                }
                if (shouldUseRadiusArray) {
                    var left: Int = 0
                    var top: Int = 0
                    // push the outline past the hidden side so its corners are not rounded
                    when (hideRadiusSide) {
                        // A radius of 20 with LEFT hidden gives left = -20, so both left corners
                        // fall outside the view and the clip leaves that edge square.
                        HideRadiusSide.LEFT -> left = 0 - radiusFloat.toInt()
                        HideRadiusSide.TOP -> top = 0 - radiusFloat.toInt()
                        HideRadiusSide.RIGHT -> width += radiusFloat.toInt()
                        HideRadiusSide.BOTTOM -> height += radiusFloat.toInt()
                    }
                    // The insets and padding are not applied on this path.
                    outline.setRoundRect(left, top, width, height, radiusFloat)
                    return
                }
                var left: Int = borderOutlineInsetLeft
                var top: Int = borderOutlineInsetTop
                var right: Int = width - borderOutlineInsetRight
                // Bottom stays at least one pixel below top: a height of 50, a top inset of 10 and
                // a bottom inset of 45 give max(11, 5) = 11.
                var bottom: Int = (top + 1).coerceAtLeast(height - borderOutlineInsetBottom)
                if (borderOutlineExcludePadding) {
                    left += view.paddingLeft
                    top += view.paddingTop
                    right = (left + 1).coerceAtLeast(right - view.paddingRight)
                    bottom = (top + 1).coerceAtLeast(bottom - view.paddingBottom)
                }
                // With no elevation the outline is fully opaque.
                outline.alpha = if (borderShadowElevation == 0) 1f else borderShadowAlpha
                if (radiusFloat <= 0) {
                    outline.setRect(left, top, right, bottom)
                } else {
                    outline.setRoundRect(left, top, right, bottom, radiusFloat)
                }
            }
        }
        // Clipping to the outline is on for any rounded setting, so the round rect, shifted or
        // not, also trims the children.
        clipToOutline = borderRadius == RADIUS_OF_HALF_VIEW_WIDTH
                || borderRadius == RADIUS_OF_HALF_VIEW_HEIGHT || borderRadius > 0
    }
    invalidate()
}

override fun setBorderRadius(radius: Int, hideSide: Int) {
    // Returns early only when both the radius and the side are unchanged.
    if (borderRadius == radius && hideRadiusSide == hideSide) {
        return
    }
    setBorderRadiusAndShadow(radius, hideSide, borderShadowAlpha, borderShadowElevation)
}

/**
 * The two negative markers for borderRadius cannot clash with a real pixel size; getRealRadius
 * resolves them to half the width or half the height.
 */
companion object {

//region Static Param
private const val RADIUS_OF_HALF_VIEW_WIDTH = -1
private const val RADIUS_OF_HALF_VIEW_HEIGHT = -2
//endregion
}
}
