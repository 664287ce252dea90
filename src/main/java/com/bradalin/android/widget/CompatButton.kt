/*
 * Provides a button that can draw up to four edge dividers, a rounded border stroke, an outer fill
 * around a rounded shape, and a touch-effect drawable, plus an elevation shadow and outline clip
 * from API 21. Construction reads every styled attribute in init, checks the divider alphas,
 * creates a TouchEffectDrawable when a touch effect is configured, and then calls the
 * five-argument setBorderRadiusAndShadow. That setter is the one place that stores radius, hidden
 * side and shadow values, recomputes shouldUseRadiusArray, and installs the outline provider.
 * onDraw paints a background-style touch effect under the text, while dispatchDraw paints
 * dividers, then the border, then the content, then a foreground-style touch effect. Most setters
 * store one value and call invalidate or invalidateOutline so the next draw or outline pass reads
 * it.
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
import androidx.appcompat.widget.AppCompatButton
import kotlin.math.floor

/**
 * 增强的按钮，支持边框（圆角）、阴影、镂空
 */
class CompatButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = R.attr.CompatButtonStyle
) : AppCompatButton(context, attrs, defStyleAttr), CompatStyle,
    TouchEffect, TouchEffectDrawable.PerformClicker, TouchEffectDrawable.PerformLongClicker {
    /**
     * Sentinel values for borderRadius. Being negative, they cannot clash with a real pixel
     * radius, and realRadius resolves them against the current size on each read.
     */
    companion object {
        private const val RADIUS_OF_HALF_VIEW_WIDTH = -1
        private const val RADIUS_OF_HALF_VIEW_HEIGHT = -2
    }

    /**
     * True when a radius is set and one side's corners are hidden. In that state the canvas border
     * uses borderRadiusArray, the outline is pushed past one edge, and elevation is forced to 0.
     * Only the five-argument setBorderRadiusAndShadow assigns it.
     */
    private var shouldUseRadiusArray: Boolean = false
    @ColorInt
    private var borderColor: Int = 0
    /**
     * A radius in pixels, or one of the two sentinels. Drawing code reads it through realRadius
     * and never uses it directly.
     */
    private var borderRadius: Int = 0
    @ColorInt
    private var borderShadowColor: Int = Color.BLACK
    /**
     * Becomes the outline alpha, but only while borderShadowElevation is non-zero. Otherwise the
     * outline alpha is 1.
     */
    private var borderShadowAlpha: Float = 0f
    private var borderShadowElevation: Int = 0
    /**
     * Outline insets. They are applied only when no side is hidden, and setBorderOutlineInset
     * ignores them before API 21.
     */
    private var borderOutlineInsetLeft: Int = 0
    private var borderOutlineInsetTop: Int = 0
    private var borderOutlineInsetRight: Int = 0
    private var borderOutlineInsetBottom: Int = 0
    /**
     * Read by both the canvas border rectangle and the outline provider, so padding is excluded
     * from both together.
     */
    private var borderOutlineExcludePadding: Boolean = false
    /**
     * Stroke width of the border. Half of it also insets the border rectangle so the stroke stays
     * inside the canvas.
     */
    private var borderSize: Int = 1
    private var showBorderBeforeAndroidL: Boolean = true
    /**
     * Colour painted outside the rounded shape. drawRoundBorder uses it only below API 21 and only
     * with a positive radius.
     */
    private var borderOuterNormalColor: Int = 0
    /**
     * One of the HideRadiusSide values. It picks which corners stay square in both the canvas path
     * and the outline.
     */
    private var hideRadiusSide: Int = 0

    /**
     * Divider settings for each edge. A width or height of 0 or less turns that divider off, and
     * each alpha must be within 0 to 255, which init and the alpha setters check.
     */
    @ColorInt
    private var leftDividerColor: Int = Color.GRAY
    private var leftDividerWidth: Int = 0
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

    /**
     * Translucent black by default. It is handed to the touch drawable as its colour.
     */
    @ColorInt
    private var touchColor: Int = 0x30000000
    /**
     * Per-corner radii for the touch effect. They are passed to ClipFilletFactory as x/y pairs in
     * the order top-left, top-right, bottom-right, bottom-left.
     */
    private var touchTopLeftRadius: Int = 0
    private var touchTopRightRadius: Int = 0
    private var touchBottomLeftRadius: Int = 0
    private var touchBottomRightRadius: Int = 0
    /**
     * Used for both the enter and exit animation durations of the touch drawable.
     */
    private var touchDurationRate: Float = 0.5f
    private var touchEffectType: Int = 0

    /**
     * Copied into the touch drawable when init creates it. Changing this field later does not
     * reach an existing drawable.
     */
    private var interceptEventType: Int = 1
    /** 触摸特效风格类型  */
    private var touchStyleType: Int = 1
    /**
     * While this is non-null, the view is kept on a software layer by setTouchEffectDrawable and
     * setLayerType.
     */
    private var touchEffectDrawable: TouchEffectDrawable? = null

    /**
     * Shared by all four dividers. Each branch of drawDividers resets the stroke width, colour and
     * alpha before drawing, so no setting carries over from the previous divider.
     */
    private val dividerPaint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            isDither = true
        }
    }
    /**
     * Serves both the DST_OUT outer fill and the border stroke. drawRoundBorder clears the
     * xfermode between those two uses.
     */
    private val borderClipPaint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            isDither = true
        }
    }
    /**
     * DST_OUT erases the destination wherever the source is drawn. Inside a saved layer, this cuts
     * the rounded shape out of a solid fill.
     */
    private val borderMode: PorterDuffXfermode by lazy { PorterDuffXfermode(PorterDuff.Mode.DST_OUT) }
    /**
     * Eight floats, one x/y pair per corner in Path.addRoundRect order: top-left, top-right,
     * bottom-right, bottom-left. drawRoundBorder zeroes it before writing, so the corners it does
     * not write stay square.
     */
    private val borderRadiusArray: FloatArray by lazy { FloatArray(8) }
    /**
     * Reused on every draw instead of being allocated each frame. The same applies to borderPath.
     */
    private val borderRect: RectF by lazy { RectF() }
    private val borderPath: Path by lazy { Path() }

    /**
     * This block is declared after all property initializers, and Kotlin runs those in declaration
     * order. The attribute values read here are therefore not overwritten by the field defaults.
     */
    init {
        init(context, attrs, defStyleAttr)
    }

    /**
     * 画四条外边线
     *
     * @param canvas Canvas
     */
    private fun drawDividers(canvas: Canvas, width: Int, height: Int) {
        // Returns early when no divider is enabled, which skips the canvas save and restore.
        if (leftDividerWidth <= 0
                && topDividerHeight <= 0
                && rightDividerWidth <= 0
                && bottomDividerHeight <= 0
        ) return

        canvas.save()
        // Offsetting by the scroll position keeps the dividers on the view's visible edges when
        // the text content is scrolled.
        canvas.translate(scrollX.toFloat(), scrollY.toFloat())
        if (leftDividerWidth > 0) {
            dividerPaint.strokeWidth = leftDividerWidth.toFloat()
            // The alpha is set after the colour because Paint's colour setter also replaces the
            // alpha.
            dividerPaint.color = leftDividerColor
            dividerPaint.alpha = leftDividerAlpha
            // A line stroke is centred on its path, so shifting it by half the width keeps it
            // inside the view. For example, a width of 4 draws at x = 2 and covers 0 to 4.
            val offset = leftDividerWidth / 2f
            canvas.drawLine(
                    offset,
                    leftDividerInsetTop.toFloat(),
                    offset,
                    (height - leftDividerInsetBottom).toFloat(),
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
            // The line sits half a stroke in from the right edge, rounded down. For example, width
            // 101 and stroke 3 give floor(99.5) = 99.
            val offset = floor(width - rightDividerWidth / 2f)
            canvas.drawLine(
                    offset,
                    rightDividerInsetTop.toFloat(),
                    offset,
                    (height - rightDividerInsetBottom).toFloat(),
                    dividerPaint
            )
        }
        if (bottomDividerHeight > 0) {
            dividerPaint.strokeWidth = bottomDividerHeight.toFloat()
            dividerPaint.color = bottomDividerColor
            dividerPaint.alpha = bottomDividerAlpha
            // Places the bottom divider the same way as the right one. For example, height 48 and
            // stroke 2 give floor(47) = 47.
            val offset = floor(height - bottomDividerHeight / 2f)
            canvas.drawLine(
                    bottomDividerInsetLeft.toFloat(), offset, (width - bottomDividerInsetRight).toFloat(), offset,
                    dividerPaint
            )
        }
        canvas.restore()
    }

    private fun drawRoundBorder(canvas: Canvas) {
        // The resolved radius is read once, because the sentinels depend on the current width and
        // height.
        val realRadius = realRadius
        // The outer fill is drawn only below API 21, only with a positive radius, and only with a
        // non-zero colour.
        val drawOuterFill = realRadius > 0 && !useFeature() && this.borderOuterNormalColor != 0
        val drawBorderStroke = this.borderSize > 0 && this.borderColor != 0
        if (!drawOuterFill && !drawBorderStroke)
            return

        // From API 21, a non-zero elevation hides the border when showBorderBeforeAndroidL is
        // true.
        if (showBorderBeforeAndroidL && useFeature() && this.borderShadowElevation != 0)
            return

        // Uses the canvas size, which is the area the border rectangle and layer are sized to.
        val width = canvas.width
        val height = canvas.height

        canvas.save()
        canvas.translate(scrollX.toFloat(), scrollY.toFloat())
        // Insets the rectangle by half the stroke so the whole stroke is visible. For example,
        // borderSize 2 on a 100×40 canvas gives the rectangle (1, 1, 99, 39).
        val offset = this.borderSize / 2f
        if (this.borderOutlineExcludePadding) {
            borderRect.set(
                    paddingLeft + offset, paddingTop + offset,
                    width - paddingRight - offset, height - paddingBottom - offset
            )
        } else {
            borderRect.set(offset, offset, width - offset, height - offset)
        }

        if (shouldUseRadiusArray) {
            // Only the two corners away from the hidden side are written. The rest are zeroed
            // first, so a side hidden earlier leaves no radius behind.
            borderRadiusArray.fill(0f)
            // Index pairs are top-left (0, 1), top-right (2, 3), bottom-right (4, 5) and
            // bottom-left (6, 7). Hiding LEFT, for example, rounds only the top-right and
            // bottom-right corners.
            when (hideRadiusSide) {
                HideRadiusSide.LEFT -> {
                    borderRadiusArray[2] = realRadius.toFloat()
                    borderRadiusArray[3] = realRadius.toFloat()
                    borderRadiusArray[4] = realRadius.toFloat()
                    borderRadiusArray[5] = realRadius.toFloat()
                }
                HideRadiusSide.TOP -> {
                    borderRadiusArray[4] = realRadius.toFloat()
                    borderRadiusArray[5] = realRadius.toFloat()
                    borderRadiusArray[6] = realRadius.toFloat()
                    borderRadiusArray[7] = realRadius.toFloat()
                }
                HideRadiusSide.RIGHT -> {
                    borderRadiusArray[0] = realRadius.toFloat()
                    borderRadiusArray[1] = realRadius.toFloat()
                    borderRadiusArray[6] = realRadius.toFloat()
                    borderRadiusArray[7] = realRadius.toFloat()
                }
                HideRadiusSide.BOTTOM -> {
                    borderRadiusArray[0] = realRadius.toFloat()
                    borderRadiusArray[1] = realRadius.toFloat()
                    borderRadiusArray[2] = realRadius.toFloat()
                    borderRadiusArray[3] = realRadius.toFloat()
                }
            }
        }

        if (drawOuterFill) {
            // The fill is drawn into an offscreen layer so DST_OUT erases only that layer. After
            // the restore, the colour remains only outside the rounded shape.
            val saveCount =
                    canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
            canvas.drawColor(this.borderOuterNormalColor)
            this.borderClipPaint.color = this.borderOuterNormalColor
            this.borderClipPaint.style = Paint.Style.FILL
            this.borderClipPaint.xfermode = this.borderMode
            if (!shouldUseRadiusArray) {
                canvas.drawRoundRect(
                        borderRect,
                        realRadius.toFloat(),
                        realRadius.toFloat(),
                        this.borderClipPaint
                )
            } else {
                drawRoundRect(canvas, borderRect, borderRadiusArray, this.borderClipPaint)
            }
            // Clears the xfermode so the stroke below draws normally instead of erasing.
            this.borderClipPaint.xfermode = null
            canvas.restoreToCount(saveCount)
        }

        if (drawBorderStroke) {
            this.borderClipPaint.color = this.borderColor
            this.borderClipPaint.strokeWidth = this.borderSize.toFloat()
            this.borderClipPaint.style = Paint.Style.STROKE
            if (shouldUseRadiusArray) {
                drawRoundRect(canvas, borderRect, borderRadiusArray, this.borderClipPaint)
            } else {
                // With no resolved radius, a plain rectangle is drawn in place of a round
                // rectangle.
                if (realRadius <= 0) {
                    canvas.drawRect(borderRect, this.borderClipPaint)
                } else {
                    canvas.drawRoundRect(
                            borderRect,
                            realRadius.toFloat(),
                            realRadius.toFloat(),
                            this.borderClipPaint
                    )
                }
            }
        }

        canvas.restore()
    }

    /**
     * Resets the shared path before adding the round rectangle, because leftover contours from the
     * previous call would otherwise be drawn as well.
     */
    private fun drawRoundRect(canvas: Canvas, rect: RectF, radii: FloatArray, paint: Paint) {
        borderPath.reset()
        borderPath.addRoundRect(rect, radii, Path.Direction.CW)
        canvas.drawPath(borderPath, paint)
    }

    /**
     * Turns the sentinels into pixels using the current size. For example,
     * RADIUS_OF_HALF_VIEW_HEIGHT with a height of 48 gives 24, and before layout, when the size is
     * 0, it gives 0.
     */
    private val realRadius: Int
        get() {
            var realRadius: Int = borderRadius
            when (realRadius) {
                RADIUS_OF_HALF_VIEW_HEIGHT -> realRadius = height / 2
                RADIUS_OF_HALF_VIEW_WIDTH -> realRadius = width / 2
            }
            return realRadius
        }

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Each getter falls back to the field's current value, so the declared defaults apply when
        // an attribute is missing. The 0 argument means no default style resource is used.
        context.obtainStyledAttributes(
                attrs, R.styleable.CompatButton, defStyleAttr, 0
        ).apply {
            borderShadowColor = getColor(
                    R.styleable.CompatButton_ui_compat_border_shadow_color, borderShadowColor
            )
            borderShadowAlpha = getFloat(
                    R.styleable.CompatButton_ui_compat_border_shadow_alpha, borderShadowAlpha
            )
            borderShadowElevation = getDimensionPixelSize(
                    R.styleable.CompatButton_ui_compat_border_shadow_elevation, borderShadowElevation
            )
            borderOutlineInsetLeft = getDimensionPixelSize(
                    R.styleable.CompatButton_ui_compat_border_outline_inset_left, borderOutlineInsetLeft
            )
            borderOutlineInsetTop = getDimensionPixelSize(
                    R.styleable.CompatButton_ui_compat_border_outline_inset_top, borderOutlineInsetTop
            )
            borderOutlineInsetRight = getDimensionPixelSize(
                    R.styleable.CompatButton_ui_compat_border_outline_inset_right, borderOutlineInsetRight
            )
            borderOutlineInsetBottom = getDimensionPixelSize(
                    R.styleable.CompatButton_ui_compat_border_outline_inset_bottom, borderOutlineInsetBottom
            )
            borderOutlineExcludePadding = getBoolean(
                    R.styleable.CompatButton_ui_compat_border_outline_exclude_padding,
                    borderOutlineExcludePadding
            )

            borderColor =
                    getColor(R.styleable.CompatButton_ui_compat_border_color, borderColor)
            borderRadius = getDimensionPixelSize(
                    R.styleable.CompatButton_ui_compat_border_radius, borderRadius
            )
            borderSize =
                    getDimensionPixelSize(R.styleable.CompatButton_ui_compat_border_size, borderSize)
            showBorderBeforeAndroidL = getBoolean(
                    R.styleable.CompatButton_ui_compat_show_border_only_before_L, showBorderBeforeAndroidL
            )
            borderOuterNormalColor = getColor(
                    R.styleable.CompatButton_ui_compat_border_outer_normal_color,
                    borderOuterNormalColor
            )
            hideRadiusSide = getInt(
                    R.styleable.CompatButton_ui_compat_border_hide_radius_side, hideRadiusSide
            )

            leftDividerColor = getColor(
                    R.styleable.CompatButton_ui_compat_left_divider_color, leftDividerColor
            )
            leftDividerWidth = getDimensionPixelSize(
                    R.styleable.CompatButton_ui_compat_left_divider_width, leftDividerWidth
            )
            leftDividerAlpha = getInteger(
                    R.styleable.CompatButton_ui_compat_left_divider_alpha, leftDividerAlpha
            )
            leftDividerInsetTop = getDimensionPixelSize(
                    R.styleable.CompatButton_ui_compat_left_divider_inset_top, leftDividerInsetTop
            )
            leftDividerInsetBottom = getDimensionPixelSize(
                    R.styleable.CompatButton_ui_compat_left_divider_inset_bottom, leftDividerInsetBottom
            )

            topDividerColor = getColor(
                    R.styleable.CompatButton_ui_compat_top_divider_color, topDividerColor
            )
            topDividerHeight = getDimensionPixelSize(
                    R.styleable.CompatButton_ui_compat_top_divider_height, topDividerHeight
            )
            topDividerAlpha =
                    getInteger(R.styleable.CompatButton_ui_compat_top_divider_alpha, topDividerAlpha)
            topDividerInsetLeft = getDimensionPixelSize(
                    R.styleable.CompatButton_ui_compat_top_divider_inset_left, topDividerInsetLeft
            )
            topDividerInsetRight = getDimensionPixelSize(
                    R.styleable.CompatButton_ui_compat_top_divider_inset_right, topDividerInsetRight
            )

            rightDividerColor = getColor(
                    R.styleable.CompatButton_ui_compat_right_divider_color, rightDividerColor
            )
            rightDividerWidth = getDimensionPixelSize(
                    R.styleable.CompatButton_ui_compat_right_divider_width, rightDividerWidth
            )
            rightDividerAlpha = getInteger(
                    R.styleable.CompatButton_ui_compat_right_divider_alpha, rightDividerAlpha
            )
            rightDividerInsetTop = getDimensionPixelSize(
                    R.styleable.CompatButton_ui_compat_right_divider_inset_top, rightDividerInsetTop
            )
            rightDividerInsetBottom = getDimensionPixelSize(
                    R.styleable.CompatButton_ui_compat_right_divider_inset_bottom, rightDividerInsetBottom
            )

            bottomDividerColor = getColor(
                    R.styleable.CompatButton_ui_compat_bottom_divider_color, bottomDividerColor
            )
            bottomDividerHeight = getDimensionPixelSize(
                    R.styleable.CompatButton_ui_compat_bottom_divider_height, bottomDividerHeight
            )
            bottomDividerAlpha = getInteger(
                    R.styleable.CompatButton_ui_compat_bottom_divider_alpha, bottomDividerAlpha
            )
            bottomDividerInsetLeft = getDimensionPixelSize(
                    R.styleable.CompatButton_ui_compat_bottom_divider_inset_left, bottomDividerInsetLeft
            )
            bottomDividerInsetRight = getDimensionPixelSize(
                    R.styleable.CompatButton_ui_compat_bottom_divider_inset_right, bottomDividerInsetRight
            )

            touchColor = getColor(R.styleable.CompatButton_ui_compat_touch_color, touchColor)
            // A shared corner radius that serves only as the fallback for the four per-corner
            // attributes. For example, touch_radius 8 with only top_left_radius 2 set gives 2, 8,
            // 8, 8.
            val touchRadius = getDimensionPixelSize(
                    R.styleable.CompatButton_ui_compat_touch_radius, 0
            )
            touchTopLeftRadius = getDimensionPixelSize(
                    R.styleable.CompatButton_ui_compat_touch_top_left_radius, touchRadius
            )
            touchTopRightRadius = getDimensionPixelSize(
                    R.styleable.CompatButton_ui_compat_touch_top_right_radius, touchRadius
            )
            touchBottomLeftRadius = getDimensionPixelSize(
                    R.styleable.CompatButton_ui_compat_touch_bottom_left_radius, touchRadius
            )
            touchBottomRightRadius = getDimensionPixelSize(
                    R.styleable.CompatButton_ui_compat_touch_bottom_right_radius, touchRadius
            )
            touchDurationRate = getFloat(
                    R.styleable.CompatButton_ui_compat_touch_duration_rate, touchDurationRate
            )
            touchEffectType = getInt(R.styleable.CompatButton_ui_compat_touch_effect, touchEffectType)
            interceptEventType =
                    getInt(R.styleable.CompatButton_ui_compat_touch_intercept_event, interceptEventType)
            touchStyleType = getInt(R.styleable.CompatButton_ui_compat_touch_style, touchStyleType)
            // TypedArray must be recycled once all values have been read, so every read has to
            // come before this call.
            recycle()
        }

        // Bad alpha values from XML fail at construction with the same messages that the alpha
        // setters use.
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

        // No drawable is created for NONE, which leaves the view on its normal layer type and
        // skips touch forwarding.
        if (touchEffectType != TouchEffectType.NONE) {
            TouchEffectDrawable().apply {
                color = touchColor
                touchEffect = EffectFactory.creator(touchEffectType)
                enterAnimationDuration = touchDurationRate
                exitAnimationDuration = touchDurationRate
                this.interceptEventType = this@CompatButton.interceptEventType
                // The clip factory is not set when the view is shown in the layout editor.
                if (!isInEditMode) {
                    clipFactory = ClipFilletFactory(
                            floatArrayOf(
                                    touchTopLeftRadius.toFloat(), touchTopLeftRadius.toFloat(),
                                    touchTopRightRadius.toFloat(), touchTopRightRadius.toFloat(),
                                    touchBottomRightRadius.toFloat(), touchBottomRightRadius.toFloat(),
                                    touchBottomLeftRadius.toFloat(), touchBottomLeftRadius.toFloat()
                            )
                    )
                }
                // Attaches the drawable, sets its callback, and switches the view to a software
                // layer. Its bounds start at 0×0 here because the view has no size yet, and
                // onSizeChanged corrects them later.
                setTouchEffectDrawable(this)
            }
        }

        // Applies the parsed radius, hidden side and shadow through the central setter so the
        // flag, elevation and outline are set up at construction.
        setBorderRadiusAndShadow(borderRadius, hideRadiusSide, borderShadowAlpha, borderShadowElevation)
    }

    /**
     * Accepts a positive radius or either sentinel, combined with any side other than NONE. A
     * radius of 0 never triggers per-corner mode.
     */
    private fun isRadiusWithSideHidden(): Boolean {
        return (borderRadius == RADIUS_OF_HALF_VIEW_HEIGHT || borderRadius == RADIUS_OF_HALF_VIEW_WIDTH || borderRadius > 0) && hideRadiusSide != HideRadiusSide.NONE
    }

    @SuppressLint("AnnotateVersionCheck", "ObsoleteSdkInt")
    private fun useFeature(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    }

    override fun dispatchDraw(canvas: Canvas?) {
        // Dividers and the border are drawn before super.dispatchDraw, so anything it draws lands
        // on top of them. A foreground touch effect is drawn last, above everything.
        synchronized(this) {
            canvas ?: return
            drawDividers(canvas, width, height)
            drawRoundBorder(canvas)
            super.dispatchDraw(canvas)
            if (touchStyleType == TouchStyleType.FOREGROUND) {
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

    override fun onDraw(canvas: Canvas?) {
        synchronized(this) {
            canvas ?: return
            // A background-style touch effect is drawn before super.onDraw, so the text and the
            // button's own drawing appear over it.
            if (touchStyleType == TouchStyleType.BACKGROUND) {
                touchEffectDrawable?.draw(canvas)
            }
            super.onDraw(canvas)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Keeps the touch drawable's bounds equal to the view, since setTouchEffectDrawable may
        // have set them while the size was still 0.
        touchEffectDrawable?.setBounds(0, 0, w, h)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The base class handles the event first. The drawable sees the event only when the base
        // class consumed it and the view is enabled.
        val result = super.onTouchEvent(event)
        val drawable = touchEffectDrawable
        if (result && drawable != null && isEnabled) {
            drawable.onTouchEvent(event)
        }
        return result
    }

    override fun performClick(): Boolean {
        // The drawable's performClick is called first. If it returns false, super.performClick is
        // skipped because of the short circuit and the result is false.
        return if (touchEffectDrawable != null) touchEffectDrawable!!.performClick(this) && super.performClick()
        else super.performClick()
    }

    override fun performLongClick(): Boolean {
        // Long clicks use the same short-circuit rule as performClick.
        return if (touchEffectDrawable != null) touchEffectDrawable!!.performLongClick(this) && super.performLongClick()
        else super.performLongClick()
    }

    override fun postPerformClick() {
        // When post cannot queue the runnable and returns false, the click runs at once so it is
        // not lost.
        if (!post { performClick() }) {
            performClick()
        }
    }

    override fun postPerformLongClick() {
        if (!post { performLongClick() }) {
            performLongClick()
        }
    }

    /**
     * Unlike most setters, this one has no equality check and always invalidates.
     */
    override fun setBorderColor(@ColorInt borderColor: Int) {
        this.borderColor = borderColor
        invalidate()
    }

    override fun setBorderHideRadiusSide(side: Int) {
        // Returns early for an unchanged side. Otherwise it goes through the central setter so the
        // flag, elevation and outline are recomputed together.
        if (hideRadiusSide == side) {
            return
        }
        setBorderRadiusAndShadow(borderRadius, side, borderShadowAlpha, borderShadowElevation)
    }

    override fun setBorderOuterNormalColor(@ColorInt borderOuterNormalColor: Int) {
        // The colour is visible only below API 21, because drawRoundBorder skips the outer fill on
        // later versions.
        this.borderOuterNormalColor = borderOuterNormalColor
        invalidate()
    }

    override fun setBorderOutlineExcludePadding(borderOutlineExcludePadding: Boolean) {
        // Below API 21 the value is not stored at all, so the canvas border there keeps the
        // padding setting read from XML.
        if (!useFeature()) {
            return
        }
        this.borderOutlineExcludePadding = borderOutlineExcludePadding
        invalidateOutline()
    }

    override fun setBorderOutlineInset(
            left: Int,
            top: Int,
            right: Int,
            bottom: Int
    ) {
        // Below API 21 the insets are not stored. From API 21, invalidateOutline makes the outline
        // provider run again with the new values.
        if (!useFeature()) {
            return
        }
        this.borderOutlineInsetLeft = left
        this.borderOutlineInsetTop = top
        this.borderOutlineInsetRight = right
        this.borderOutlineInsetBottom = bottom
        invalidateOutline()
    }

    /**
     * Keeps the current hidden side, because the three-argument overload passes hideRadiusSide
     * along.
     */
    override fun setBorderRadius(radius: Int) {
        if (borderRadius == radius) {
            return
        }
        setBorderRadiusAndShadow(radius, borderShadowAlpha, borderShadowElevation)
    }

    override fun setBorderRadiusAndShadow(
            radius: Int,
            @FloatRange(from = 0.0, to = 1.0) alpha: Float,
            elevation: Int
    ) {
        // Chains to the four-argument overload with the current hidden side.
        setBorderRadiusAndShadow(radius, hideRadiusSide, alpha, elevation)
    }

    override fun setBorderRadiusAndShadow(
            radius: Int,
            side: Int,
            @FloatRange(from = 0.0, to = 1.0) alpha: Float,
            elevation: Int
    ) {
        // Chains to the five-argument setter with the current shadow colour.
        setBorderRadiusAndShadow(
                radius, side,
                borderShadowColor, alpha, elevation
        )
    }

    override fun setBorderShadowAlpha(@FloatRange(from = 0.0, to = 1.0) borderShadowAlpha: Float) {
        if (this.borderShadowAlpha == borderShadowAlpha) {
            return
        }
        this.borderShadowAlpha = borderShadowAlpha
        if (useFeature()) {
            // Uses the same elevation rule as the central setter. invalidateOutline then picks up
            // the new alpha, which getOutline applies only when elevation is non-zero.
            elevation = if (borderShadowElevation == 0 || shouldUseRadiusArray) 0f else borderShadowElevation.toFloat()
            invalidateOutline()
        }
    }

    override fun setBorderShadowColor(@ColorInt borderShadowColor: Int) {
        if (this.borderShadowColor == borderShadowColor) {
            return
        }
        this.borderShadowColor = borderShadowColor
        // Shadow colours can be set only from API 28. Below that, the value is stored and nothing
        // else changes.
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
            // A non-zero elevation is still dropped to 0 while per-corner radii are in use.
            elevation = if (this.borderShadowElevation == 0 || shouldUseRadiusArray) 0f else this.borderShadowElevation.toFloat()
            invalidateOutline()
        }
    }

    override fun setBorderSize(borderSize: Int) {
        if (this.borderSize == borderSize) {
            return
        }
        this.borderSize = borderSize
        // Invalidates because the stroke width and the border rectangle's inset both come from
        // borderSize.
        invalidate()
    }

    override fun setBottomDividerAlpha(
            @IntRange(
                    from = 0,
                    to = 255
            ) bottomDividerAlpha: Int
    ) {
        // The range check comes before the equality check, so an out-of-range value always throws.
        if (bottomDividerAlpha < 0 || bottomDividerAlpha > 255) {
            throw CompatException("The range of the transparency value of the bottom dividing line is 0-255!")
        }
        if (this.bottomDividerAlpha == bottomDividerAlpha) {
            return
        }
        this.bottomDividerAlpha = bottomDividerAlpha
        invalidate()
    }

    override fun setBottomDividerColor(@ColorInt bottomDividerColor: Int) {
        if (this.bottomDividerColor == bottomDividerColor) {
            return
        }
        this.bottomDividerColor = bottomDividerColor
        invalidate()
    }

    override fun setLayerType(layerType: Int, paint: Paint?) {
        // While a touch drawable is attached, any layer type requested by a caller is replaced
        // with a software layer.
        if (touchEffectDrawable != null) {
            super.setLayerType(View.LAYER_TYPE_SOFTWARE, paint)
        } else {
            super.setLayerType(layerType, paint)
        }
    }

    override fun setLeftDividerAlpha(
            @IntRange(
                    from = 0,
                    to = 255
            ) leftDividerAlpha: Int
    ) {
        if (leftDividerAlpha < 0 || leftDividerAlpha > 255) {
            throw CompatException("The range of the transparency value of the left dividing line is 0-255!")
        }
        if (this.leftDividerAlpha == leftDividerAlpha) {
            return
        }
        this.leftDividerAlpha = leftDividerAlpha
        invalidate()
    }

    override fun setLeftDividerColor(@ColorInt leftDividerColor: Int) {
        if (this.leftDividerColor == leftDividerColor) {
            return
        }
        this.leftDividerColor = leftDividerColor
        invalidate()
    }

    override fun setRightDividerAlpha(
            @IntRange(
                    from = 0,
                    to = 255
            ) rightDividerAlpha: Int
    ) {
        if (rightDividerAlpha < 0 || rightDividerAlpha > 255) {
            throw CompatException("The range of the transparency value of the dividing line on the right is 0-255!")
        }
        if (this.rightDividerAlpha == rightDividerAlpha) {
            return
        }
        this.rightDividerAlpha = rightDividerAlpha
        invalidate()
    }

    override fun setRightDividerColor(@ColorInt rightDividerColor: Int) {
        if (this.rightDividerColor == rightDividerColor) {
            return
        }
        this.rightDividerColor = rightDividerColor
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
        // Turns the other three dividers off so that only the bottom one is drawn. Their colours
        // and insets are left as they were.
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
        // Turns the other three dividers off before updating the left one.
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
        // Turns the other three dividers off before updating the right one.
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
        // Turns the other three dividers off before updating the top one.
        leftDividerWidth = 0
        rightDividerWidth = 0
        bottomDividerHeight = 0
        updateTopDivider(color, height, insetLeft, insetRight)
    }

    override fun setTopDividerAlpha(
            @IntRange(
                    from = 0,
                    to = 255
            ) topDividerAlpha: Int
    ) {
        if (topDividerAlpha < 0 || topDividerAlpha > 255) {
            throw CompatException("The range of the transparency value of the top dividing line is 0-255!")
        }
        if (this.topDividerAlpha == topDividerAlpha) {
            return
        }
        this.topDividerAlpha = topDividerAlpha
        invalidate()
    }

    override fun setTopDividerColor(@ColorInt topDividerColor: Int) {
        if (this.topDividerColor == topDividerColor) {
            return
        }
        this.topDividerColor = topDividerColor
        invalidate()
    }

    override fun setTouchEffectDrawable(drawable: TouchEffectDrawable?) {
        // Returns early when the same drawable is passed again, which avoids re-setting its bounds
        // and layer type.
        if (this.touchEffectDrawable == drawable) {
            return
        }
        // Clears the old drawable's callback so it can no longer trigger redraws of this view.
        this.touchEffectDrawable?.callback = null
        if (drawable != null) {
            // Setting the callback to this view, together with verifyDrawable below, lets the
            // drawable's own invalidations redraw the view.
            drawable.callback = this
            // Bounds come from the current size, which is 0×0 before layout. onSizeChanged updates
            // them later.
            drawable.setBounds(0, 0, width, height)
            if (layerType != View.LAYER_TYPE_SOFTWARE) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            }
        }
        // Passing null detaches the current drawable, but the layer type is not changed back.
        this.touchEffectDrawable = drawable
        invalidate()
    }

    override fun updateBottomDivider(
            @ColorInt color: Int,
            height: Int,
            insetLeft: Int,
            insetRight: Int
    ) {
        // Unlike the alpha setters, the update methods do not validate their values. A height of 0
        // or less simply turns this divider off.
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
        // Same as the other update methods: the values are stored as given, and a width of 0 or
        // less hides the divider.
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
        // Same rule applies to the right divider: values are stored unchecked, and a width of 0 or
        // less hides it.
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
        // Same rule applies to the top divider: values are stored unchecked, and a height of 0 or
        // less hides it.
        topDividerColor = color
        topDividerHeight = height
        topDividerInsetLeft = insetLeft
        topDividerInsetRight = insetRight
        invalidate()
    }

    override fun verifyDrawable(who: Drawable): Boolean {
        // View passes drawable invalidations on only for drawables this method accepts. Without
        // this check, the touch effect's animation would not repaint the view.
        return (this.touchEffectDrawable != null && who == this.touchEffectDrawable) || super.verifyDrawable(
            who
        )
    }

    override fun setBorderRadius(
            radius: Int,
            side: Int
    ) {
        // Returns early only when both the radius and the side are unchanged.
        if (borderRadius == radius && hideRadiusSide == side) {
            return
        }
        setBorderRadiusAndShadow(radius, side, borderShadowAlpha, borderShadowElevation)
    }

    /**
     * 设置圆角大小和阴影大小
     *
     * @param radius    圆角大小
     * @param elevation 阴影大小
     */
    override fun setBorderRadiusAndShadow(
            radius: Int,
            side: Int,
            @ColorInt color: Int,
            @FloatRange(from = 0.0, to = 1.0) alpha: Float,
            elevation: Int
    ) {
        // Every field is stored before shouldUseRadiusArray is recomputed, so the flag reflects
        // the new radius and side.
        borderRadius =
                radius
        hideRadiusSide =
                side
        borderShadowColor = color
        borderShadowAlpha =
                alpha
        borderShadowElevation = elevation
        shouldUseRadiusArray = isRadiusWithSideHidden()
        // Below API 21 only the stored fields change. The canvas border in drawRoundBorder then
        // does all the visual work.
        if (useFeature()) {
            // Elevation is 0 when none is requested or when a side is hidden. Otherwise it equals
            // the pixel value of borderShadowElevation.
            this.elevation =
                    if (borderShadowElevation == 0 || shouldUseRadiusArray) 0f else borderShadowElevation.toFloat()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                outlineAmbientShadowColor = borderShadowColor
                outlineSpotShadowColor = borderShadowColor
            }
            // The provider reads this view's fields whenever the outline is rebuilt, so later
            // setters need only call invalidateOutline.
            outlineProvider = object : ViewOutlineProvider() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                override fun getOutline(view: View, outline: Outline) {
                    val viewWidth = view.width
                    val viewHeight = view.height
                    // Before layout the outline is left untouched, because a zero-sized rectangle
                    // has nothing to clip.
                    if (viewWidth == 0 || viewHeight == 0) {
                        return
                    }

                    val clipRadius = realRadius.toFloat()
                    // Clamps the radius to half the shorter side. For example, radius 40 on a
                    // 100×60 view gives 80 > 60, so the radius becomes 30.
                    val curRadius: Float =
                            if (clipRadius * 2 > Math.min(viewWidth, viewHeight)) Math.min(viewWidth, viewHeight) / 2f else clipRadius
                    if (shouldUseRadiusArray) {
                        val left: Int = 0
                        val top: Int = 0
                        val right: Int
                        val bottom: Int
                        // Push the hidden side's rounded corners outside the view bounds
                        when (hideRadiusSide) {
                            HideRadiusSide.LEFT -> {
                                right = viewWidth
                                bottom = viewHeight
                                // The rectangle starts curRadius pixels left of the view, so the
                                // rounded left corners lie outside the bounds and the visible left
                                // corners look square. For example, curRadius 20 gives a left edge
                                // of −20.
                                outline.setRoundRect(
                                        left - curRadius.toInt(),
                                        top,
                                        right,
                                        bottom,
                                        curRadius
                                )
                            }
                            HideRadiusSide.TOP -> {
                                right = viewWidth
                                bottom = viewHeight
                                // Moves the top edge up by curRadius so the top corners fall
                                // outside the view.
                                outline.setRoundRect(
                                        left,
                                        top - curRadius.toInt(),
                                        right,
                                        bottom,
                                        curRadius
                                )
                            }
                            HideRadiusSide.RIGHT -> {
                                // Extends the right edge by curRadius so the right corners fall
                                // outside the view.
                                right = viewWidth + curRadius.toInt()
                                bottom = viewHeight
                                outline.setRoundRect(
                                        left,
                                        top,
                                        right,
                                        bottom,
                                        curRadius
                                )
                            }
                            HideRadiusSide.BOTTOM -> {
                                right = viewWidth
                                // Extends the bottom edge by curRadius so the bottom corners fall
                                // outside the view.
                                bottom = viewHeight + curRadius.toInt()
                                outline.setRoundRect(
                                        left,
                                        top,
                                        right,
                                        bottom,
                                        curRadius
                                )
                            }
                            else -> outline.setRoundRect(left, top, viewWidth, viewHeight, curRadius)
                        }
                    } else {
                        val left = borderOutlineInsetLeft
                        val top = borderOutlineInsetTop
                        val right = viewWidth - borderOutlineInsetRight
                        // The bottom edge is kept at least 1 pixel below the top so the rectangle
                        // never inverts. For example, height 10 with top and bottom insets of 8
                        // gives max(9, 2) = 9.
                        val bottom = Math.max(top + 1, viewHeight - borderOutlineInsetBottom)
                        val isRound = curRadius > 0f
                        val curLeft: Int
                        val curTop: Int
                        val curRight: Int
                        val curBottom: Int
                        if (borderOutlineExcludePadding) {
                            curLeft = left + view.paddingLeft
                            curTop = top + view.paddingTop
                            // The same one-pixel minimum holds after padding is removed, for both
                            // the right and bottom edges.
                            curRight = Math.max(curLeft + 1, right - view.paddingRight)
                            curBottom = Math.max(curTop + 1, bottom - view.paddingBottom)
                        } else {
                            curLeft = left
                            curTop = top
                            curRight = right
                            curBottom = bottom
                        }

                        outline.alpha = if (borderShadowElevation != 0) borderShadowAlpha else 1f
                        // A resolved radius of 0 produces a plain rectangle. Any positive radius
                        // produces a round rectangle with the clamped value.
                        if (!isRound) {
                            outline.setRect(curLeft, curTop, curRight, curBottom)
                        } else {
                            outline.setRoundRect(curLeft, curTop, curRight, curBottom, curRadius)
                        }
                    }
                }
            }
            // Content is clipped to the outline only when a positive radius or either sentinel is
            // set. With radius 0, the outline serves only for the shadow.
            clipToOutline =
                    borderRadius == RADIUS_OF_HALF_VIEW_WIDTH || borderRadius == RADIUS_OF_HALF_VIEW_HEIGHT || borderRadius > 0
        }
        // Redraws the canvas border, because radius and side changes also affect drawRoundBorder.
        invalidate()
    }
}
