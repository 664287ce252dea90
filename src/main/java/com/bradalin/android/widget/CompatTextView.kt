/*
 * A text view that paints extra decoration around its text: a border with rounded or partly square
 * corners, up to four edge dividers, an elevation shadow with a matching outline, and an optional
 * touch-effect drawable. The init block reads all settings from styled attributes, checks the
 * divider alphas, builds the touch drawable when an effect type is set, and then routes radius,
 * hidden side and shadow through the five-argument setBorderRadiusAndShadow. That method alone
 * recomputes shouldUseRadiusArray, elevation, the shadow colors, the outline provider and
 * clipToOutline, so any change to radius or hidden side has to pass through it. At draw time
 * dispatchDraw paints the dividers, then the border, then children, then a foreground touch
 * effect, while onDraw paints a background touch effect beneath the text.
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
import androidx.appcompat.widget.AppCompatTextView

import kotlin.math.floor

/**
 * Implements CompatStyle for the border and divider API, TouchEffect for the drawable accessors,
 * and the two clicker interfaces so the drawable can call postPerformClick and
 * postPerformLongClick. The default defStyleAttr lets a theme attribute supply any of the values
 * read in init.
 */
@Suppress("unused")
open class CompatTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.CompatTextViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr), CompatStyle, TouchEffect
        , TouchEffectDrawable.PerformClicker , TouchEffectDrawable.PerformLongClicker {

    // region Shadow
    @ColorInt
    private var borderShadowColor = Color.BLACK
    // Shadow alpha, expected in 0..1; it reaches the outline only while borderShadowElevation is
    // non-zero, otherwise the outline alpha is 1.
    private var borderShadowAlpha = 0f
    // Elevation in pixels; 0 leaves the view with no elevation and an outline alpha of 1.
    private var borderShadowElevation = 0
    // endregion
    // region Outline
    private var borderOutlineInsetLeft = 0
    // Outline insets in pixels shrink the outline rectangle from each edge; getOutline ignores
    // them while a radius side is hidden.
    private var borderOutlineInsetTop = 0
    private var borderOutlineInsetRight = 0
    private var borderOutlineInsetBottom = 0
    // When true, padding is subtracted from the outline in getOutline and from the border
    // rectangle in drawRoundBorder.
    private var borderOutlineExcludePadding = false
    // endregion
    // region Border
    @ColorInt
    private var borderColor = 0
    // Radius in pixels, or one of the two negative constants in the companion object, which
    // getRealRadius resolves against the current height or width at use time.
    private var borderRadius = 0
    // Stroke width in pixels. hasBorder only checks this, but drawRoundBorder also needs a
    // non-zero borderColor before anything is stroked.
    private var borderSize = 1
    private var showBorderBeforeAndroidL = true
    // Color drawn outside the rounded corners; used only below API 21, with a positive radius, and
    // when non-zero.
    @ColorInt
    private var borderOuterNormalColor = 0
    // One of the HideRadiusSide codes; NONE keeps all four corners rounded.
    private var hideRadiusSide = 0
    // Cached result of isRadiusWithSideHidden, written only in the five-argument
    // setBorderRadiusAndShadow. While true, elevation is held at 0 and both the outline and the
    // border use per-side corner radii.
    private var shouldUseRadiusArray = false
    // endregion
    // region Left Divider
    @ColorInt
    private var leftDividerColor = Color.GRAY
    // Stroke width of the left divider; 0 means it is not drawn. The setShow methods zero the
    // other three sizes so only one divider remains.
    private var leftDividerWidth = 0
    // Alpha 0..255, checked in init and the setter. It is applied after the color in drawDividers,
    // so it replaces the color's own alpha.
    private var leftDividerAlpha = 255
    // Insets shorten the line from its two ends; the line runs from insetTop to height -
    // insetBottom.
    private var leftDividerInsetTop = 0
    private var leftDividerInsetBottom = 0
    // endregion
    // region Top Divider
    @ColorInt
    private var topDividerColor = Color.GRAY
    // Same rules as the left divider, turned horizontal: height is the stroke width and the insets
    // trim the left and right ends.
    private var topDividerHeight = 0
    private var topDividerAlpha = 255
    private var topDividerInsetLeft = 0
    private var topDividerInsetRight = 0
    // endregion
    // region Right Divider
    @ColorInt
    private var rightDividerColor = Color.GRAY
    // Right divider mirrors the left one; its stroke is centred near the right edge in
    // drawDividers.
    private var rightDividerWidth = 0
    private var rightDividerAlpha = 255
    private var rightDividerInsetTop = 0
    private var rightDividerInsetBottom = 0
    // endregion
    // region Bottom Divider
    @ColorInt
    private var bottomDividerColor = Color.GRAY
    // Bottom divider mirrors the top one; its stroke is centred near the bottom edge.
    private var bottomDividerHeight = 0
    private var bottomDividerAlpha = 255
    private var bottomDividerInsetLeft = 0
    private var bottomDividerInsetRight = 0
    // endregion
    // 点击效果
    private var touchEffectType = 0
    @ColorInt
    private var touchColor: Int = 0x30000000
    // The same rate is passed to both the enter and exit animation durations.
    private var touchDurationRate = 0.5f
    // Copied onto the touch drawable in init; the drawable is what reads it.
    private var interceptEventType = 1
    // BACKGROUND draws the touch effect in onDraw under the text; FOREGROUND draws it in
    // dispatchDraw after everything else.
    private var touchStyleType = 1
    // Per-corner clip radii for the touch effect, each defaulting to the shared touch_radius
    // attribute.
    private var touchTopLeftRadius = 0
    private var touchTopRightRadius = 0
    private var touchBottomLeftRadius = 0
    private var touchBottomRightRadius = 0
    // While non-null, the view is kept on a software layer by setTouchEffectDrawable and the
    // setLayerType override.
    private var touchEffectDrawable: TouchEffectDrawable? = null

    // Shared by all four dividers; drawDividers resets stroke width, color and alpha before each
    // line, so settings never carry over.
    private val dividerPaint by lazy {
        Paint().apply {
            isAntiAlias = true
            isDither = true
        }
    }
    // Used first as a FILL with borderMode for the outer corner fill, then as a STROKE for the
    // border; the xfermode is cleared in between so the stroke draws normally.
    private val borderClipPaint by lazy {
        Paint().apply {
            isAntiAlias = true
            isDither = true
        }
    }
    // DST_OUT erases the destination wherever the source is drawn, which punches the rounded
    // rectangle out of the outer-color layer.
    private val borderMode by lazy { PorterDuffXfermode(PorterDuff.Mode.DST_OUT) }
    // Eight floats as x/y radius pairs for the four corners, reused on every draw and refilled
    // each time.
    private val borderRadiusArray by lazy { FloatArray(8) }
    // Reused across draws so drawRoundBorder allocates nothing per frame.
    private val borderRect by lazy { RectF() }
    private val borderPath by lazy { Path() }

    // Order matters: read all attributes, recycle the array, validate the alphas, build the touch
    // drawable, then apply radius and shadow.
    init {
            // defStyleRes is 0, so defaults come only from the theme attribute and the field
            // initialisers.
            val a = context.obtainStyledAttributes(attrs, R.styleable.CompatTextView, defStyleAttr, 0)
            borderShadowColor = a.getColor(
                R.styleable.CompatTextView_ui_compat_border_shadow_color, borderShadowColor
            )
            borderShadowAlpha = a.getFloat(
                R.styleable.CompatTextView_ui_compat_border_shadow_alpha, borderShadowAlpha
            )
            borderShadowElevation = a.getDimensionPixelSize(
                R.styleable.CompatTextView_ui_compat_border_shadow_elevation, borderShadowElevation
            )
            borderOutlineInsetLeft = a.getDimensionPixelSize(
                R.styleable.CompatTextView_ui_compat_border_outline_inset_left, borderOutlineInsetLeft
            )
            borderOutlineInsetTop = a.getDimensionPixelSize(
                R.styleable.CompatTextView_ui_compat_border_outline_inset_top, borderOutlineInsetTop
            )
            borderOutlineInsetRight = a.getDimensionPixelSize(
                R.styleable.CompatTextView_ui_compat_border_outline_inset_right, borderOutlineInsetRight
            )
            borderOutlineInsetBottom = a.getDimensionPixelSize(
                R.styleable.CompatTextView_ui_compat_border_outline_inset_bottom, borderOutlineInsetBottom
            )
            borderOutlineExcludePadding = a.getBoolean(
                R.styleable.CompatTextView_ui_compat_border_outline_exclude_padding, borderOutlineExcludePadding
            )
            borderColor = a.getColor(
                R.styleable.CompatTextView_ui_compat_border_color, borderColor
            )
            borderRadius = a.getDimensionPixelSize(
                R.styleable.CompatTextView_ui_compat_border_radius, borderRadius
            )
            borderSize = a.getDimensionPixelSize(
                R.styleable.CompatTextView_ui_compat_border_size, borderSize
            )
            showBorderBeforeAndroidL = a.getBoolean(
                R.styleable.CompatTextView_ui_compat_show_border_only_before_L, showBorderBeforeAndroidL
            )
            borderOuterNormalColor = a.getColor(
                R.styleable.CompatTextView_ui_compat_border_outer_normal_color, borderOuterNormalColor
            )
            hideRadiusSide = a.getInt(
                R.styleable.CompatTextView_ui_compat_border_hide_radius_side, hideRadiusSide
            )
            leftDividerColor = a.getColor(
                R.styleable.CompatTextView_ui_compat_left_divider_color, leftDividerColor
            )
            leftDividerWidth = a.getDimensionPixelSize(
                R.styleable.CompatTextView_ui_compat_left_divider_width, leftDividerWidth
            )
            leftDividerAlpha = a.getInteger(
                R.styleable.CompatTextView_ui_compat_left_divider_alpha, leftDividerAlpha
            )
            leftDividerInsetTop = a.getDimensionPixelSize(
                R.styleable.CompatTextView_ui_compat_left_divider_inset_top, leftDividerInsetTop
            )
            leftDividerInsetBottom = a.getDimensionPixelSize(
                R.styleable.CompatTextView_ui_compat_left_divider_inset_bottom, leftDividerInsetBottom
            )
            topDividerColor = a.getColor(
                R.styleable.CompatTextView_ui_compat_top_divider_color, topDividerColor
            )
            topDividerHeight = a.getDimensionPixelSize(
                R.styleable.CompatTextView_ui_compat_top_divider_height, topDividerHeight
            )
            topDividerAlpha = a.getInteger(
                R.styleable.CompatTextView_ui_compat_top_divider_alpha, topDividerAlpha
            )
            topDividerInsetLeft = a.getDimensionPixelSize(
                R.styleable.CompatTextView_ui_compat_top_divider_inset_left, topDividerInsetLeft
            )
            topDividerInsetRight = a.getDimensionPixelSize(
                R.styleable.CompatTextView_ui_compat_top_divider_inset_right, topDividerInsetRight
            )
            rightDividerColor = a.getColor(
                R.styleable.CompatTextView_ui_compat_right_divider_color, rightDividerColor
            )
            rightDividerWidth = a.getDimensionPixelSize(
                R.styleable.CompatTextView_ui_compat_right_divider_width, rightDividerWidth
            )
            rightDividerAlpha = a.getInteger(
                R.styleable.CompatTextView_ui_compat_right_divider_alpha, rightDividerAlpha
            )
            rightDividerInsetTop = a.getDimensionPixelSize(
                R.styleable.CompatTextView_ui_compat_right_divider_inset_top, rightDividerInsetTop
            )
            rightDividerInsetBottom = a.getDimensionPixelSize(
                R.styleable.CompatTextView_ui_compat_right_divider_inset_bottom, rightDividerInsetBottom
            )
            bottomDividerColor = a.getColor(
                R.styleable.CompatTextView_ui_compat_bottom_divider_color, bottomDividerColor
            )
            bottomDividerHeight = a.getDimensionPixelSize(
                R.styleable.CompatTextView_ui_compat_bottom_divider_height, bottomDividerHeight
            )
            bottomDividerAlpha = a.getInteger(
                R.styleable.CompatTextView_ui_compat_bottom_divider_alpha, bottomDividerAlpha
            )
            bottomDividerInsetLeft = a.getDimensionPixelSize(
                R.styleable.CompatTextView_ui_compat_bottom_divider_inset_left, bottomDividerInsetLeft
            )
            bottomDividerInsetRight = a.getDimensionPixelSize(
                R.styleable.CompatTextView_ui_compat_bottom_divider_inset_right, bottomDividerInsetRight
            )
            touchColor = a.getColor(R.styleable.CompatTextView_ui_compat_touch_color, touchColor)
            // Shared default for the four corners; with touch_radius 8px and top_left 4px the
            // corners become 4, 8, 8, 8.
            val touchRadius = a.getDimensionPixelSize(
                R.styleable.CompatTextView_ui_compat_touch_radius,
                0
            )
            touchTopLeftRadius = a.getDimensionPixelSize(
                R.styleable.CompatTextView_ui_compat_touch_top_left_radius,
                touchRadius
            )
            touchTopRightRadius = a.getDimensionPixelSize(
                R.styleable.CompatTextView_ui_compat_touch_top_right_radius,
                touchRadius
            )
            touchBottomLeftRadius = a.getDimensionPixelSize(
                R.styleable.CompatTextView_ui_compat_touch_bottom_left_radius,
                touchRadius
            )
            touchBottomRightRadius = a.getDimensionPixelSize(
                R.styleable.CompatTextView_ui_compat_touch_bottom_right_radius, touchRadius
            )
            touchDurationRate =
                a.getFloat(R.styleable.CompatTextView_ui_compat_touch_duration_rate, touchDurationRate)
            touchEffectType =
                a.getInt(R.styleable.CompatTextView_ui_compat_touch_effect, touchEffectType)
            interceptEventType =
                a.getInt(R.styleable.CompatTextView_ui_compat_touch_intercept_event, interceptEventType)
            touchStyleType =
                a.getInt(R.styleable.CompatTextView_ui_compat_touch_style, touchStyleType)
            // Recycled before the checks below, so the array is released even if one of them
            // throws.
            a.recycle()
            // An out-of-range alpha throws CompatException, which aborts construction or
            // inflation.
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
            // The drawable is built only for a real effect type; with NONE touchEffectDrawable
            // stays null and every touch path falls back to plain TextView behaviour.
            if (touchEffectType != TouchEffectType.NONE) {
                val effectDrawable = TouchEffectDrawable()
                effectDrawable.color = touchColor
                effectDrawable.touchEffect = EffectFactory.creator(touchEffectType)
                effectDrawable.setEnterAnimationDuration(touchDurationRate)
                effectDrawable.setExitAnimationDuration(touchDurationRate)
                effectDrawable.interceptEventType = interceptEventType
                // In the layout editor preview the clip factory is skipped and the effect is not
                // clipped to rounded corners.
                if (!isInEditMode) {
                    // Each corner is written twice as an x/y pair in the order top-left,
                    // top-right, bottom-right, bottom-left.
                    val radii = floatArrayOf(
                        touchTopLeftRadius.toFloat(),
                        touchTopLeftRadius.toFloat(),
                        touchTopRightRadius.toFloat(),
                        touchTopRightRadius.toFloat(),
                        touchBottomRightRadius.toFloat(),
                        touchBottomRightRadius.toFloat(),
                        touchBottomLeftRadius.toFloat(),
                        touchBottomLeftRadius.toFloat()
                    )
                    effectDrawable.setClipFactory(ClipFilletFactory(radii))
                }
                // Attaches the callback, sets bounds from the current size, which is still 0 here
                // (onSizeChanged sets the real bounds later), and switches to a software layer.
                setTouchEffectDrawable(effectDrawable)
            }
            // Runs the full radius/shadow path once so elevation, outline provider and clipping
            // match the inflated attributes; the shadow color comes from the field set above.
            setBorderRadiusAndShadow(borderRadius, hideRadiusSide, borderShadowAlpha, borderShadowElevation)

    }

    // region Border
    override fun hasBorder(): Boolean {
        // True with the default size of 1 even when borderColor is 0 and nothing would be drawn.
        return borderSize > 0
    }

    override fun setBorderColor(@ColorInt borderColor: Int) {
        this.borderColor = borderColor
        invalidate()
    }

    override fun setBorderSize(borderSize: Int) {
        // Redraws only on a real change.
        if (this.borderSize != borderSize) {
            this.borderSize = borderSize
            invalidate()
        }
    }

    override fun setBorderOuterNormalColor(@ColorInt borderOuterNormalColor: Int) {
        this.borderOuterNormalColor = borderOuterNormalColor
        invalidate()
    }

    override fun setShowBorderBeforeAndroidL(showBorderBeforeAndroidL: Boolean) {
        this.showBorderBeforeAndroidL = showBorderBeforeAndroidL
        invalidate()
    }

    override fun setBorderOutlineExcludePadding(borderOutlineExcludePadding: Boolean) {
        // Below API 21 nothing is stored, so the border rectangle in drawRoundBorder, which reads
        // the same flag, also stays unchanged.
        if (useFeature()) {
            this.borderOutlineExcludePadding = borderOutlineExcludePadding
            invalidateOutline()
        }
    }

    override fun setBorderOutlineInset(
        borderOutlineInsetLeft: Int,
        borderOutlineInsetTop: Int,
        borderOutlineInsetRight: Int,
        borderOutlineInsetBottom: Int
    ) {
        // Below API 21 the call changes nothing; otherwise invalidateOutline asks the provider for
        // a new outline using these insets.
        if (useFeature()) {
            this.borderOutlineInsetLeft = borderOutlineInsetLeft
            this.borderOutlineInsetTop = borderOutlineInsetTop
            this.borderOutlineInsetRight = borderOutlineInsetRight
            this.borderOutlineInsetBottom = borderOutlineInsetBottom
            invalidateOutline()
        }
    }

    override fun getBorderHideRadiusSide(): Int {
        return hideRadiusSide
    }

    override fun setBorderHideRadiusSide(hideRadiusSide: Int) {
        // A real change goes through the full path so shouldUseRadiusArray, elevation and the
        // outline provider are rebuilt.
        if (this.hideRadiusSide == hideRadiusSide) {
            return
        }
        setBorderRadiusAndShadow(borderRadius, hideRadiusSide, borderShadowAlpha, borderShadowElevation)
    }

    override fun getBorderRadius(): Int {
        return borderRadius
    }

    override fun setBorderRadius(borderRadius: Int) {
        if (this.borderRadius != borderRadius) {
            // Keeps the current hideRadiusSide via the three-argument overload.
            setBorderRadiusAndShadow(borderRadius, borderShadowAlpha, borderShadowElevation)
        }
    }

    override fun setBorderRadius(borderRadius: Int, hideRadiusSide: Int) {
        // Returns only when both values are unchanged.
        if (this.borderRadius == borderRadius && this.hideRadiusSide == hideRadiusSide) {
            return
        }
        setBorderRadiusAndShadow(borderRadius, hideRadiusSide, borderShadowAlpha, borderShadowElevation)
    }

    override fun getBorderShadowAlpha(): Float {
        return borderShadowAlpha
    }

    override fun setBorderShadowAlpha(@FloatRange(from = 0.0, to = 1.0) borderShadowAlpha: Float) {
        if (this.borderShadowAlpha == borderShadowAlpha) {
            return
        }
        // Stored at every API level, but only read again by the outline provider.
        this.borderShadowAlpha = borderShadowAlpha
        if (useFeature()) {
            // Elevation follows borderShadowElevation here (0 while a side is hidden); the alpha
            // itself reaches the shadow through outline.alpha.
            if (borderShadowElevation == 0 || shouldUseRadiusArray) {
                elevation = 0f
            } else {
                elevation = borderShadowElevation.toFloat()
            }
            invalidateOutline()
        }
    }

    @ColorInt
    override fun getBorderShadowColor(): Int {
        return borderShadowColor
    }

    override fun setBorderShadowColor(@ColorInt borderShadowColor: Int) {
        if (this.borderShadowColor == borderShadowColor) {
            return
        }
        this.borderShadowColor = borderShadowColor
        // Shadow colors exist from API 28; the color is stored either way, and no redraw or
        // outline refresh is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            outlineAmbientShadowColor = borderShadowColor
            outlineSpotShadowColor = borderShadowColor
        }
    }

    override fun getBorderShadowElevation(): Int {
        return borderShadowElevation
    }

    override fun setBorderShadowElevation(borderShadowElevation: Int) {
        if (this.borderShadowElevation == borderShadowElevation) {
            return
        }
        this.borderShadowElevation = borderShadowElevation
        if (useFeature()) {
            // Same elevation rule as setBorderRadiusAndShadow: no elevation while a side is
            // hidden.
            if (this.borderShadowElevation == 0 || shouldUseRadiusArray) {
                elevation = 0f
            } else {
                elevation = this.borderShadowElevation.toFloat()
            }
            invalidateOutline()
        }
    }

    override fun setBorderRadiusAndShadow(
        borderRadius: Int,
        @FloatRange(from = 0.0, to = 1.0) borderShadowAlpha: Float,
        borderShadowElevation: Int
    ) {
        // Keeps the current hideRadiusSide.
        setBorderRadiusAndShadow(borderRadius, this.hideRadiusSide, borderShadowAlpha, borderShadowElevation)
    }

    override fun setBorderRadiusAndShadow(
        borderRadius: Int,
        hideRadiusSide: Int,
        @FloatRange(from = 0.0, to = 1.0) borderShadowAlpha: Float,
        borderShadowElevation: Int
    ) {
        // Keeps the current shadow color.
        setBorderRadiusAndShadow(borderRadius, hideRadiusSide, this.borderShadowColor, borderShadowAlpha, borderShadowElevation)
    }

    // Central path for radius and shadow; every other radius or shadow setter ends here. It stores
    // all five values, recomputes shouldUseRadiusArray, and on API 21+ replaces the outline
    // provider and sets elevation and clipping.
    override fun setBorderRadiusAndShadow(
        borderRadius: Int,
        hideRadiusSide: Int,
        @ColorInt borderShadowColor: Int,
        @FloatRange(from = 0.0, to = 1.0) borderShadowAlpha: Float,
        borderShadowElevation: Int
    ) {
        this.borderRadius = borderRadius
        this.hideRadiusSide = hideRadiusSide
        this.borderShadowColor = borderShadowColor
        this.borderShadowAlpha = borderShadowAlpha
        this.borderShadowElevation = borderShadowElevation
        // Must follow the two assignments above, since isRadiusWithSideHidden reads borderRadius
        // and hideRadiusSide from the fields.
        shouldUseRadiusArray = isRadiusWithSideHidden()
        if (useFeature()) {
            // Elevation is set only when non-zero and no side is hidden; otherwise it is 0, so a
            // view with a hidden side casts no elevation shadow.
            if (borderShadowElevation != 0 && !shouldUseRadiusArray) {
                elevation = borderShadowElevation.toFloat()
            } else {
                elevation = 0f
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                outlineAmbientShadowColor = borderShadowColor
                outlineSpotShadowColor = borderShadowColor
            }
            // A fresh provider is installed on each call. In getOutline, hideRadiusSide is this
            // method's parameter, captured at install time, while shouldUseRadiusArray, the insets
            // and the shadow fields are read live.
            outlineProvider = object : ViewOutlineProvider() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                override fun getOutline(view: View, outline: Outline) {
                    var width = view.width
                    var height = view.height
                    // Before layout the size is 0 and the outline is left as the framework passed
                    // it.
                    if (width == 0 || height == 0) {
                        return
                    }
                    // The radius is capped at half the shorter side: with radius 40 on a 60x100
                    // view, 2*40 = 80 > 60, so realRadius becomes 30.
                    val radius = getRealRadius().toFloat()
                    val min = Math.min(width, height).toFloat()
                    val realRadius = if (2 * radius > min) min / 2f else radius
                    if (shouldUseRadiusArray) {
                        // Push the rounded corners of the hidden side outside the view bounds
                        var left = 0
                        var top = 0
                        when (hideRadiusSide) {
                            // With realRadius 30 and LEFT hidden, the rect starts at x = -30, so
                            // the left corners fall outside the view and only the right corners
                            // show rounded.
                            HideRadiusSide.LEFT -> left = -realRadius.toInt()
                            HideRadiusSide.TOP -> top = -realRadius.toInt()
                            HideRadiusSide.RIGHT -> width += realRadius.toInt()
                            HideRadiusSide.BOTTOM -> height += realRadius.toInt()
                        }
                        outline.setRoundRect(left, top, width, height, realRadius)
                        return
                    }
                    var left = borderOutlineInsetLeft
                    var top = borderOutlineInsetTop
                    var right = width - borderOutlineInsetRight
                    // Keeps the outline at least 1px tall even when the insets exceed the height.
                    var bottom = Math.max(top + 1, height - borderOutlineInsetBottom)
                    if (borderOutlineExcludePadding) {
                        left += view.paddingLeft
                        top += view.paddingTop
                        // With left inset 0, paddingLeft 10 and paddingRight 10 on a 100px view,
                        // the outline spans 10..90; the max keeps it at least 1px wide.
                        right = Math.max(left + 1, right - view.paddingRight)
                        bottom = Math.max(top + 1, bottom - view.paddingBottom)
                    }
                    // With no elevation the outline is fully opaque, so the stored shadow alpha
                    // only counts when elevation is set.
                    outline.alpha = if (this@CompatTextView.borderShadowElevation == 0) 1f
                        else this@CompatTextView.borderShadowAlpha
                    if (realRadius <= 0f) {
                        outline.setRect(left, top, right, bottom)
                    } else {
                        outline.setRoundRect(left, top, right, bottom, realRadius)
                    }
                }
            }
            // Clipping is on whenever any radius is in effect, either a sentinel or a positive
            // value, so children and text are cut to the rounded outline.
            clipToOutline = borderRadius == RADIUS_OF_HALF_VIEW_WIDTH
                    || borderRadius == RADIUS_OF_HALF_VIEW_HEIGHT || borderRadius > 0
        }
        // Runs at every API level, so below 21 the border drawn in drawRoundBorder is refreshed
        // too.
        invalidate()
    }
    // endregion

    override fun hasLeftDivider(): Boolean {
        return leftDividerWidth > 0
    }

    // Makes the left divider the only one by zeroing the other three sizes; their colors, alphas
    // and insets are kept.
    override fun setShowLeftDivider(
        @ColorInt leftDividerColor: Int,
        leftDividerWidth: Int,
        leftDividerInsetTop: Int, leftDividerInsetBottom: Int
    ) {
        topDividerHeight = 0
        rightDividerWidth = 0
        bottomDividerHeight = 0
        this.updateLeftDivider(leftDividerColor, leftDividerWidth, leftDividerInsetTop, leftDividerInsetBottom)
    }

    override fun updateLeftDivider(
        @ColorInt leftDividerColor: Int,
        leftDividerWidth: Int,
        leftDividerInsetTop: Int,
        leftDividerInsetBottom: Int
    ) {
        this.leftDividerColor = leftDividerColor
        this.leftDividerWidth = leftDividerWidth
        this.leftDividerInsetTop = leftDividerInsetTop
        this.leftDividerInsetBottom = leftDividerInsetBottom
        invalidate()
    }

    override fun setLeftDividerColor(@ColorInt leftDividerColor: Int) {
        if (this.leftDividerColor == leftDividerColor) {
            return
        }
        this.leftDividerColor = leftDividerColor
        invalidate()
    }

    // The range check comes before the equality check, so an out-of-range value always throws.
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

    // region Top Divider
    override fun hasTopDivider(): Boolean {
        // Top, right and bottom dividers repeat the left divider's pattern: the setShow methods
        // zero the other sizes, the update methods change only their own side, and the alpha
        // setters throw outside 0..255.
        return topDividerHeight > 0
    }

    override fun setShowTopDivider(
        @ColorInt topDividerColor: Int,
        topDividerHeight: Int, topDividerInsetLeft: Int,
        topDividerInsetRight: Int
    ) {
        leftDividerWidth = 0
        rightDividerWidth = 0
        bottomDividerHeight = 0
        this.updateTopDivider(topDividerColor, topDividerHeight, topDividerInsetLeft, topDividerInsetRight)
    }

    override fun updateTopDivider(
        @ColorInt topDividerColor: Int, topDividerHeight: Int, topDividerInsetLeft: Int,
        topDividerInsetRight: Int
    ) {
        this.topDividerColor = topDividerColor
        this.topDividerHeight = topDividerHeight
        this.topDividerInsetLeft = topDividerInsetLeft
        this.topDividerInsetRight = topDividerInsetRight
        invalidate()
    }

    override fun setTopDividerColor(@ColorInt topDividerColor: Int) {
        if (this.topDividerColor == topDividerColor) {
            return
        }
        this.topDividerColor = topDividerColor
        invalidate()
    }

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

    // region Right Divider
    override fun hasRightDivider(): Boolean {
        return rightDividerWidth > 0
    }

    override fun setShowRightDivider(
        @ColorInt rightDividerColor: Int,
        rightDividerWidth: Int,
        rightDividerInsetTop: Int, rightDividerInsetBottom: Int
    ) {
        leftDividerWidth = 0
        topDividerHeight = 0
        bottomDividerHeight = 0
        this.updateRightDivider(rightDividerColor, rightDividerWidth, rightDividerInsetTop, rightDividerInsetBottom)
    }

    override fun updateRightDivider(
        @ColorInt rightDividerColor: Int,
        rightDividerWidth: Int,
        rightDividerInsetTop: Int,
        rightDividerInsetBottom: Int
    ) {
        this.rightDividerColor = rightDividerColor
        this.rightDividerWidth = rightDividerWidth
        this.rightDividerInsetTop = rightDividerInsetTop
        this.rightDividerInsetBottom = rightDividerInsetBottom
        invalidate()
    }

    override fun setRightDividerColor(@ColorInt rightDividerColor: Int) {
        if (this.rightDividerColor == rightDividerColor) {
            return
        }
        this.rightDividerColor = rightDividerColor
        invalidate()
    }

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

    // region Bottom Divider
    override fun hasBottomDivider(): Boolean {
        return bottomDividerHeight > 0
    }

    override fun setShowBottomDivider(
        @ColorInt bottomDividerColor: Int,
        bottomDividerHeight: Int, bottomDividerInsetLeft: Int,
        bottomDividerInsetRight: Int
    ) {
        leftDividerWidth = 0
        topDividerHeight = 0
        rightDividerWidth = 0
        this.updateBottomDivider(
            bottomDividerColor,
            bottomDividerHeight,
            bottomDividerInsetLeft,
            bottomDividerInsetRight
        )
    }

    override fun updateBottomDivider(
        @ColorInt bottomDividerColor: Int,
        bottomDividerHeight: Int,
        bottomDividerInsetLeft: Int, bottomDividerInsetRight: Int
    ) {
        this.bottomDividerColor = bottomDividerColor
        this.bottomDividerHeight = bottomDividerHeight
        this.bottomDividerInsetLeft = bottomDividerInsetLeft
        this.bottomDividerInsetRight = bottomDividerInsetRight
        invalidate()
    }

    override fun setBottomDividerColor(@ColorInt bottomDividerColor: Int) {
        if (this.bottomDividerColor == bottomDividerColor) {
            return
        }
        this.bottomDividerColor = bottomDividerColor
        invalidate()
    }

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

    // API 21 gates elevation, outline providers and clipToOutline; below it, rounding is only
    // painted in drawRoundBorder.
    @SuppressLint("AnnotateVersionCheck", "ObsoleteSdkInt")
    private fun useFeature(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    }

    // Resolves the sentinels against the current size, so on a view 48px tall
    // RADIUS_OF_HALF_VIEW_HEIGHT yields 24; before layout it yields 0.
    private fun getRealRadius(): Int {
        return when (borderRadius) {
            RADIUS_OF_HALF_VIEW_HEIGHT -> height / 2
            RADIUS_OF_HALF_VIEW_WIDTH -> width / 2
            else -> borderRadius
        }
    }

    // A hidden side counts only when some radius is in effect; with radius 0 the side code is
    // ignored.
    private fun isRadiusWithSideHidden(): Boolean {
        return (borderRadius == RADIUS_OF_HALF_VIEW_HEIGHT || borderRadius == RADIUS_OF_HALF_VIEW_WIDTH
                || borderRadius > 0) && hideRadiusSide != HideRadiusSide.NONE
    }

    // Draws each divider whose size is positive. The scroll translation cancels the canvas's
    // scroll offset, so the dividers stay at the view edges while the text scrolls.
    private fun drawDividers(canvas: Canvas, width: Int, height: Int) {
        if (leftDividerWidth <= 0 && topDividerHeight <= 0 && rightDividerWidth <= 0 && bottomDividerHeight <= 0) {
            return
        }
        canvas.save()
        canvas.translate(scrollX.toFloat(), scrollY.toFloat())
        if (leftDividerWidth > 0) {
            dividerPaint.strokeWidth = leftDividerWidth.toFloat()
            dividerPaint.color = leftDividerColor
            dividerPaint.alpha = leftDividerAlpha
            // The stroke is centred on the line, so x = width/2 puts it flush with the left edge:
            // a 4px divider at x = 2 covers 0..4.
            val x = leftDividerWidth / 2f
            canvas.drawLine(
                x, leftDividerInsetTop.toFloat(),
                x, (height - leftDividerInsetBottom).toFloat(), dividerPaint
            )
        }
        if (topDividerHeight > 0) {
            dividerPaint.strokeWidth = topDividerHeight.toFloat()
            dividerPaint.color = topDividerColor
            dividerPaint.alpha = topDividerAlpha
            // Same centring on the y axis for the top edge.
            val y = topDividerHeight / 2f
            canvas.drawLine(
                topDividerInsetLeft.toFloat(), y,
                (width - topDividerInsetRight).toFloat(), y, dividerPaint
            )
        }
        if (rightDividerWidth > 0) {
            dividerPaint.strokeWidth = rightDividerWidth.toFloat()
            dividerPaint.color = rightDividerColor
            dividerPaint.alpha = rightDividerAlpha
            // Example: view width 101 and divider 3 give 101 - 1.5 = 99.5, floored to 99, so the
            // stroke covers 97.5..100.5.
            val x = floor(width - rightDividerWidth / 2f)
            canvas.drawLine(
                x, rightDividerInsetTop.toFloat(),
                x, (height - rightDividerInsetBottom).toFloat(), dividerPaint
            )
        }
        if (bottomDividerHeight > 0) {
            dividerPaint.strokeWidth = bottomDividerHeight.toFloat()
            dividerPaint.color = bottomDividerColor
            dividerPaint.alpha = bottomDividerAlpha
            // Same flooring for the bottom edge: height 40 and divider 1 give 39.5, floored to 39.
            val y = floor(height - bottomDividerHeight / 2f)
            canvas.drawLine(
                bottomDividerInsetLeft.toFloat(), y,
                (width - bottomDividerInsetRight).toFloat(), y, dividerPaint
            )
        }
        canvas.restore()
    }

    // Paints the outer-corner fill (below API 21 only) and then the border stroke, sharing one
    // rectangle and one radius set so the two line up.
    private fun drawRoundBorder(canvas: Canvas) {
        val realRadius = getRealRadius()
        // On API 21+ corners are cut by clipToOutline instead, so the outer fill is needed only on
        // older versions.
        val needCheckOuter = realRadius > 0 && !useFeature() && borderOuterNormalColor != 0
        val needDrawBorder = borderSize > 0 && borderColor != 0
        if (!needCheckOuter && !needDrawBorder) {
            return
        }
        // From API 21, with a shadow elevation set and showBorderBeforeAndroidL true, neither the
        // border nor the outer fill is drawn.
        if (showBorderBeforeAndroidL && useFeature() && borderShadowElevation != 0) {
            return
        }
        // Uses the canvas size, not the view size.
        val width = canvas.width
        val height = canvas.height
        canvas.save()
        canvas.translate(scrollX.toFloat(), scrollY.toFloat())
        // Insetting by half the stroke keeps the whole stroke inside the rectangle: with
        // borderSize 2 on a 100x40 view the rect is (1, 1, 99, 39).
        val halfBorderSize = borderSize / 2f
        if (borderOutlineExcludePadding) {
            borderRect.set(
                paddingLeft + halfBorderSize, paddingTop + halfBorderSize,
                width - paddingRight - halfBorderSize, height - paddingBottom - halfBorderSize
            )
        } else {
            borderRect.set(halfBorderSize, halfBorderSize, width - halfBorderSize, height - halfBorderSize)
        }
        val radius = realRadius.toFloat()
        if (shouldUseRadiusArray) {
            // Path.addRoundRect reads the eight floats as x/y pairs for top-left, top-right,
            // bottom-right and bottom-left. Side 1 writes indices 2-5, leaving the left corners
            // square; 2 leaves the top square, 3 the right, and 4 the bottom. This matches the
            // side codes in getOutline. The array is zeroed first, so a side hidden earlier leaves
            // no radius behind.
            borderRadiusArray.fill(0f)
            when (hideRadiusSide) {
                HideRadiusSide.LEFT -> {
                    borderRadiusArray[2] = radius
                    borderRadiusArray[3] = radius
                    borderRadiusArray[4] = radius
                    borderRadiusArray[5] = radius
                }
                HideRadiusSide.TOP -> {
                    borderRadiusArray[4] = radius
                    borderRadiusArray[5] = radius
                    borderRadiusArray[6] = radius
                    borderRadiusArray[7] = radius
                }
                HideRadiusSide.RIGHT -> {
                    borderRadiusArray[0] = radius
                    borderRadiusArray[1] = radius
                    borderRadiusArray[6] = radius
                    borderRadiusArray[7] = radius
                }
                HideRadiusSide.BOTTOM -> {
                    borderRadiusArray[0] = radius
                    borderRadiusArray[1] = radius
                    borderRadiusArray[2] = radius
                    borderRadiusArray[3] = radius
                }
            }
        }
        if (needCheckOuter) {
            // Fill the corners outside the rounded rect with the outer color
            val layerId = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
            // The whole layer is filled with the outer color, then the DST_OUT round rect erases
            // its inside, leaving color only in the corners; restoreToCount composites that over
            // the view.
            canvas.drawColor(borderOuterNormalColor)
            borderClipPaint.color = borderOuterNormalColor
            borderClipPaint.style = Paint.Style.FILL
            borderClipPaint.xfermode = borderMode
            if (!shouldUseRadiusArray) {
                canvas.drawRoundRect(borderRect, radius, radius, borderClipPaint)
            } else {
                drawRoundRect(canvas, borderRect, borderRadiusArray, borderClipPaint)
            }
            // Cleared so the border stroke below draws normally with the same paint.
            borderClipPaint.xfermode = null
            canvas.restoreToCount(layerId)
        }
        if (needDrawBorder) {
            borderClipPaint.color = borderColor
            borderClipPaint.strokeWidth = borderSize.toFloat()
            borderClipPaint.style = Paint.Style.STROKE
            // A hidden side uses the per-corner path, radius 0 a plain rect, and anything else a
            // uniform round rect.
            if (shouldUseRadiusArray) {
                drawRoundRect(canvas, borderRect, borderRadiusArray, borderClipPaint)
            } else if (realRadius <= 0) {
                canvas.drawRect(borderRect, borderClipPaint)
            } else {
                canvas.drawRoundRect(borderRect, radius, radius, borderClipPaint)
            }
        }
        canvas.restore()
    }

    // Reuses borderPath, resetting it first so earlier contours are not drawn again.
    private fun drawRoundRect(canvas: Canvas, rect: RectF, radii: FloatArray, paint: Paint) {
        borderPath.reset()
        borderPath.addRoundRect(rect, radii, Path.Direction.CW)
        canvas.drawPath(borderPath, paint)
    }

    // 获取点击效果
    override fun getTouchEffectDrawable(): TouchEffectDrawable? {
        return touchEffectDrawable
    }

    // Detaches the old drawable's callback and attaches the new one, so only the current drawable
    // can request redraws of this view. A non-null drawable forces a software layer.
    override fun setTouchEffectDrawable(touchEffectDrawable: TouchEffectDrawable?) {
        if (this.touchEffectDrawable != touchEffectDrawable) {
            val oldDrawable = this.touchEffectDrawable
            if (oldDrawable != null) {
                oldDrawable.callback = null
            }
            if (touchEffectDrawable != null) {
                touchEffectDrawable.callback = this
                touchEffectDrawable.setBounds(0, 0, width, height)
                // Goes through the override below, which keeps the layer software for as long as a
                // drawable is set.
                if (layerType != View.LAYER_TYPE_SOFTWARE) {
                    setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                }
            }
            this.touchEffectDrawable = touchEffectDrawable
            invalidate()
        }
    }

    // Lets invalidation requests from the touch drawable redraw this view; without it View ignores
    // them.
    override fun verifyDrawable(who: Drawable): Boolean {
        return who == touchEffectDrawable || super.verifyDrawable(who)
    }

    // While a touch drawable is set, every requested layer type becomes software.
    override fun setLayerType(layerType: Int, paint: Paint?) {
        if (touchEffectDrawable != null) {
            super.setLayerType(View.LAYER_TYPE_SOFTWARE, paint)
        } else {
            super.setLayerType(layerType, paint)
        }
    }

    // Keeps the touch drawable's bounds equal to the view, which also fixes the zero-size bounds
    // set during init.
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (touchEffectDrawable != null) {
            touchEffectDrawable!!.setBounds(0, 0, w, h)
        }
    }

    // A background touch effect is drawn before super.onDraw so the text paints over it.
    override fun onDraw(canvas: Canvas?) {
        synchronized(this) {
            if (null != canvas) {
                if (touchStyleType == TouchStyleType.BACKGROUND) {
                    if (touchEffectDrawable != null) {
                        touchEffectDrawable!!.draw(canvas)
                    }
                }
                super.onDraw(canvas)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The drawable sees the event only when super consumed it and the view is enabled, so a
        // view that does not handle touch shows no effect.
        val result = super.onTouchEvent(event)
        if (result && touchEffectDrawable != null && isEnabled) {
            touchEffectDrawable!!.onTouchEvent(event)
        }
        return result
    }

    public override fun performClick(): Boolean {
        return if (touchEffectDrawable != null) {
            // super.performClick runs only when the drawable's performClick(this) returns true;
            // otherwise && short-circuits and false is returned.
            touchEffectDrawable!!.performClick(this) && super.performClick()
        } else {
            super.performClick()
        }
    }

    public override fun performLongClick(): Boolean {
        return if (touchEffectDrawable != null) {
            // Same gating for long clicks.
            touchEffectDrawable!!.performLongClick(this) && super.performLongClick()
        } else {
            super.performLongClick()
        }
    }

    // Draw order: dividers, then border, then children, then a foreground touch effect, so the
    // foreground effect covers everything.
    override fun dispatchDraw(canvas: Canvas?) {
        synchronized(this) {
            if (null != canvas) {
                drawDividers(canvas, width, height)
                drawRoundBorder(canvas)
                super.dispatchDraw(canvas)
                if (touchStyleType == TouchStyleType.FOREGROUND) {
                    if (touchEffectDrawable != null) {
                        touchEffectDrawable!!.draw(canvas)
                    }
                }
            }
        }
    }

    // If post reports failure, the click runs at once on the calling thread.
    override fun postPerformClick() {
        if (!post { performClick() }) {
            performClick()
        }
    }

    // Same fallback for long clicks.
    override fun postPerformLongClick() {
        if (!post { performLongClick() }) {
            performLongClick()
        }
    }

    // Both sentinels are negative and so cannot collide with a real radius in pixels; any other
    // negative radius counts as no radius.
    companion object {
        private const val RADIUS_OF_HALF_VIEW_HEIGHT = -2
        private const val RADIUS_OF_HALF_VIEW_WIDTH = -1
    }

}
