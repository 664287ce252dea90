/*
 * Extends an image view to paint optional edge dividers, a rounded or partly rounded border and a
 * touch-effect drawable over its content. On API 21 and later it also shapes the elevation shadow
 * and the clipping through a ViewOutlineProvider. Styled attributes are read once in init. After
 * that, each setter stores its value and then calls invalidate or invalidateOutline. All radius,
 * hidden-side and shadow changes go through the five-argument setBorderRadiusAndShadow, which
 * derives shouldUseRadiusArray, sets the elevation and shadow colors, and rebuilds the outline
 * provider. dispatchDraw paints dividers, border and touch effect in that order. The touch
 * drawable receives size changes, consumed touch events and click requests from this view.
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

import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import androidx.annotation.IntRange
import androidx.appcompat.widget.AppCompatImageView

import kotlin.math.floor
import kotlin.math.min

class CompatImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = R.attr.CompatImageViewStyle
) : AppCompatImageView(
    context, attrs, defStyleAttr
), CompatStyle, TouchEffect, TouchEffectDrawable.PerformClicker, TouchEffectDrawable.PerformLongClicker {

    /**
     * Each edge divider has a color, an alpha, a thickness and two insets. A thickness of 0 or
     * less turns that edge off in drawDividers. The alpha is applied after the color, so it
     * replaces whatever alpha the color carries.
     */
    @ColorInt
    private var bottomDividerColor = Color.GRAY
    private var bottomDividerAlpha = 255
    private var bottomDividerHeight = 0
    private var bottomDividerInsetLeft = 0
    private var bottomDividerInsetRight = 0

    /**
     * The default of 0 is fully transparent, so drawRoundBorder skips the inner stroke until a
     * color is given, even though borderSize starts at 1.
     */
    @ColorInt
    private var borderColor = 0

    /**
     * This fill masks the area outside the rounded rectangle. drawRoundBorder paints it only below
     * API 21 and only with a positive resolved radius; transparent turns it off.
     */
    @ColorInt
    private var borderOuterNormalColor = 0
    /**
     * The exclude-padding flag also shrinks the drawn border rectangle. The four insets are used
     * only by the outline provider, and only when no side is hidden.
     */
    private var borderOutlineExcludePadding = false
    private var borderOutlineInsetBottom = 0
    private var borderOutlineInsetLeft = 0
    private var borderOutlineInsetRight = 0
    private var borderOutlineInsetTop = 0
    /**
     * Holds a pixel radius or one of the two negative companion constants, which realRadius
     * resolves against the view size.
     */
    private var borderRadius = 0

    // 阴影透明度
    private var borderShadowAlpha = 0F

    // 阴影深度
    private var borderShadowElevation = 0

    /**
     * Compared with the HideRadiusSide constants. Together with a positive or special radius, it
     * squares the corners on that side and turns on shouldUseRadiusArray.
     */
    private var hideRadiusSide = 0

    @ColorInt
    private var leftDividerColor = Color.GRAY

    private var leftDividerAlpha = 255
    private var leftDividerInsetBottom = 0
    private var leftDividerInsetTop = 0
    private var leftDividerWidth = 0

    @ColorInt
    private var rightDividerColor = Color.GRAY

    private var rightDividerAlpha = 255

    private var rightDividerInsetBottom = 0
    private var rightDividerInsetTop = 0
    private var rightDividerWidth = 0
    /**
     * Only setBorderRadiusAndShadow recomputes this flag. While it is true, elevation is forced to
     * 0 and the outline is pushed past the hidden side.
     */
    private var shouldUseRadiusArray = false

    @ColorInt
    private var topDividerColor = Color.GRAY

    private var topDividerAlpha = 255

    private var topDividerHeight = 0

    private var topDividerInsetLeft = 0
    private var topDividerInsetRight = 0
    /**
     * The four touch radii are resolved and used only in init, to build the drawable's clip shape.
     * Changing them afterwards has no effect.
     */
    private var touchBottomLeftRadius = 0
    private var touchBottomRightRadius = 0

    // 点击效果
    private var touchEffectDrawable: TouchEffectDrawable? = null

    /**
     * Compared with TouchEffectType.NONE in init. Any other value creates a touch drawable through
     * EffectFactory.
     */
    private var touchEffectType = 0
    private var touchTopLeftRadius = 0
    private var touchTopRightRadius = 0

    /**
     * Applied to the outline's ambient and spot shadows only on API 28 and later.
     */
    @ColorInt
    private var borderShadowColor = Color.BLACK

    /**
     * Serves as the stroke width of the inner border. Half of it is also the inset of borderRect,
     * which keeps the stroke inside the canvas.
     */
    private var borderSize = 1

    /**
     * Read from the ui_compat_show_border_only_before_L attribute. When true on API 21+ with a
     * nonzero elevation, drawRoundBorder draws nothing.
     */
    private var showBorderBeforeAndroidL = true

    @ColorInt
    private var touchColor = 0x30000000

    /**
     * The same rate is passed to the drawable as both the enter and the exit animation duration.
     */
    private var touchDurationRate = 0.5f

    /**
     * Passed unchanged to the touch drawable in init.
     */
    private var interceptEventType = 1

    /**
     * One paint serves all four edges. Each branch of drawDividers sets the stroke width, color
     * and alpha before it draws, so no values carry over from the previous edge.
     */
    private val dividerPaint: Paint by lazy {
        Paint().apply {
            this.isAntiAlias = true
            this.isDither = true
        }
    }
    /**
     * Shared by the outer corner mask and the inner stroke. drawRoundBorder sets style, color and
     * transfer mode before each use and clears the mode afterwards.
     */
    private val borderClipPaint: Paint by lazy {
        Paint().apply {
            this.isAntiAlias = true
            this.isDither = true
        }
    }
    /**
     * DST_OUT keeps the destination scaled by one minus the source alpha, so the shape drawn with
     * it erases the layer beneath it.
     */
    private val borderMode: PorterDuffXfermode by lazy {
        PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }
    /**
     * Corner radii as x,y pairs in Path.addRoundRect order: top-left, top-right, bottom-right,
     * bottom-left. It is zeroed before each use. Only the entries of the rounded corners are then
     * written.
     */
    private val borderRadiusArray: FloatArray by lazy {
        FloatArray(8)
    }
    /**
     * The rectangle and path are reused on every draw, so drawing allocates nothing.
     */
    private val borderRect: RectF by lazy {
        RectF()
    }
    private val borderPath: Path by lazy {
        Path()
    }

    /**
     * This block must stay below the field declarations. Kotlin runs property initializers and
     * init blocks in textual order, so the defaults exist before the attribute reads use them as
     * fallbacks. Placed earlier, those defaults would overwrite the attribute values.
     */
    init {
        init(context, attrs, defStyleAttr)
    }

    /**
     * Strokes are centered on their line, so the left and top lines sit at half their thickness
     * from the edge. The right and bottom lines sit at the size minus half their thickness,
     * rounded down.
     */
    private fun drawDividers(canvas: Canvas, width: Int, height: Int) {
        // Returning here when all four thicknesses are 0 or less skips the canvas save and restore
        // entirely.
        if (leftDividerWidth <= 0 && topDividerHeight <= 0 && rightDividerWidth <= 0 && bottomDividerHeight <= 0) {
            return
        }
        canvas.save()
        // Adding the scroll offset cancels the scroll translation already on the canvas, so the
        // dividers stay on the view's edges while its content scrolls.
        canvas.translate(scrollX.toFloat(), scrollY.toFloat())
        if (leftDividerWidth > 0) {
            dividerPaint.strokeWidth = leftDividerWidth.toFloat()
            dividerPaint.color = leftDividerColor
            // Paint.setColor also overwrites the alpha, so the alpha has to be set after the
            // color.
            dividerPaint.alpha = leftDividerAlpha
            // For a width of 4, lineX is 2, and the stroke covers x from 0 to 4.
            val lineX = leftDividerWidth / 2f
            canvas.drawLine(
                lineX,
                leftDividerInsetTop.toFloat(),
                lineX,
                (height - leftDividerInsetBottom).toFloat(),
                dividerPaint
            )
        }
        if (topDividerHeight > 0) {
            dividerPaint.strokeWidth = topDividerHeight.toFloat()
            dividerPaint.color = topDividerColor
            dividerPaint.alpha = topDividerAlpha
            val lineY = topDividerHeight / 2f
            canvas.drawLine(
                topDividerInsetLeft.toFloat(),
                lineY,
                (width - topDividerInsetRight).toFloat(),
                lineY,
                dividerPaint
            )
        }
        if (rightDividerWidth > 0) {
            dividerPaint.strokeWidth = rightDividerWidth.toFloat()
            dividerPaint.color = rightDividerColor
            dividerPaint.alpha = rightDividerAlpha
            // For a view width of 100 and a right width of 3, the value is floor(98.5) = 98, so
            // the stroke covers 96.5 to 99.5.
            val lineX = floor(width - rightDividerWidth / 2f)
            canvas.drawLine(
                lineX,
                rightDividerInsetTop.toFloat(),
                lineX,
                (height - rightDividerInsetBottom).toFloat(),
                dividerPaint
            )
        }
        if (bottomDividerHeight > 0) {
            dividerPaint.strokeWidth = bottomDividerHeight.toFloat()
            dividerPaint.color = bottomDividerColor
            dividerPaint.alpha = bottomDividerAlpha
            val lineY =
                floor(height - bottomDividerHeight / 2f)
            canvas.drawLine(
                bottomDividerInsetLeft.toFloat(),
                lineY,
                (width - bottomDividerInsetRight).toFloat(),
                lineY,
                dividerPaint
            )
        }
        canvas.restore()
    }

    /**
     * Paints the corner mask and then the stroked outline, in canvas coordinates corrected for
     * scroll. The radius is resolved once per draw.
     */
    private fun drawRoundBorder(canvas: Canvas) {
        val realRadius = realRadius
        // Because of the useFeature check, the mask is only painted below API 21. From API 21 on,
        // the corners are handled by clipToOutline, which setBorderRadiusAndShadow turns on.
        val drawOuter =
            realRadius > 0 && !useFeature() && borderOuterNormalColor != Color.TRANSPARENT
        val drawInner = borderSize > 0 && borderColor != Color.TRANSPARENT
        if (!drawOuter && !drawInner) {
            return
        }
        // With this flag on, an elevated view on API 21+ relies on its outline shadow and gets no
        // drawn border.
        if (showBorderBeforeAndroidL && useFeature() && borderShadowElevation != 0) {
            return
        }
        val width = canvas.width
        val height = canvas.height
        canvas.save()
        canvas.translate(scrollX.toFloat(), scrollY.toFloat())
        // With a borderSize of 4 and a width of 100, half is 2 and the rectangle spans 2 to 98.
        // The centered stroke then covers 0 to 100.
        val half = borderSize / 2f
        // With a paddingLeft of 10 and a half of 2, the left edge becomes 12.
        if (borderOutlineExcludePadding) {
            borderRect.set(paddingLeft + half, paddingTop + half, (width - paddingRight) - half,
                (height - paddingBottom) - half)
        } else {
            borderRect.set(half, half, width - half, height - half)
        }
        // The array is rebuilt from hideRadiusSide on every draw. A side value that matches no
        // branch leaves all entries at 0, which draws square corners.
        if (shouldUseRadiusArray) {
            borderRadiusArray.fill(0f)
            when (hideRadiusSide) {
                // Entries 2 to 5 are the top-right and bottom-right corners, so only the right
                // side is rounded.
                HideRadiusSide.LEFT -> {
                    borderRadiusArray[2] = realRadius.toFloat()
                    borderRadiusArray[3] = realRadius.toFloat()
                    borderRadiusArray[4] = realRadius.toFloat()
                    borderRadiusArray[5] = realRadius.toFloat()
                }

                // Entries 4 to 7 are the bottom-right and bottom-left corners, so only the bottom
                // is rounded.
                HideRadiusSide.TOP -> {
                    borderRadiusArray[4] = realRadius.toFloat()
                    borderRadiusArray[5] = realRadius.toFloat()
                    borderRadiusArray[6] = realRadius.toFloat()
                    borderRadiusArray[7] = realRadius.toFloat()
                }

                // Entries 0, 1, 6 and 7 are the top-left and bottom-left corners, so only the left
                // side is rounded.
                HideRadiusSide.RIGHT -> {
                    borderRadiusArray[0] = realRadius.toFloat()
                    borderRadiusArray[1] = realRadius.toFloat()
                    borderRadiusArray[6] = realRadius.toFloat()
                    borderRadiusArray[7] = realRadius.toFloat()
                }

                // Entries 0 to 3 are the top-left and top-right corners, so only the top is
                // rounded.
                HideRadiusSide.BOTTOM -> {
                    borderRadiusArray[0] = realRadius.toFloat()
                    borderRadiusArray[1] = realRadius.toFloat()
                    borderRadiusArray[2] = realRadius.toFloat()
                    borderRadiusArray[3] = realRadius.toFloat()
                }
            }
        }
        if (drawOuter) {
            // The offscreen layer confines DST_OUT to the mask itself. Without it, the erase would
            // also remove the image pixels already drawn below.
            val saveCount = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
            // The whole layer is filled first. Drawing the rounded rectangle in DST_OUT mode then
            // punches out its interior, leaving color only outside the curves.
            canvas.drawColor(borderOuterNormalColor)
            borderClipPaint.color = borderOuterNormalColor
            borderClipPaint.style = Paint.Style.FILL
            borderClipPaint.xfermode = borderMode
            if (!shouldUseRadiusArray) {
                canvas.drawRoundRect(
                    borderRect, realRadius.toFloat(), realRadius.toFloat(), borderClipPaint
                )
            } else {
                drawRoundRect(canvas, borderRect, borderRadiusArray, borderClipPaint)
            }
            // The paint is reused for the stroke below, which must not erase anything.
            borderClipPaint.xfermode = null
            // Restoring the saved count composites the masked layer onto the canvas.
            canvas.restoreToCount(saveCount)
        }
        // The shape follows the corners: partial radii go through the path, a radius of 0 or less
        // gives a plain rectangle, and otherwise a uniform rounded rectangle is drawn.
        if (drawInner) {
            borderClipPaint.color = borderColor
            borderClipPaint.strokeWidth = borderSize.toFloat()
            borderClipPaint.style = Paint.Style.STROKE
            if (shouldUseRadiusArray) {
                drawRoundRect(canvas, borderRect, borderRadiusArray, borderClipPaint)
            } else if (realRadius <= 0) {
                canvas.drawRect(borderRect, borderClipPaint)
            } else {
                canvas.drawRoundRect(
                    borderRect, realRadius.toFloat(), realRadius.toFloat(), borderClipPaint
                )
            }
        }
        // Undoes both the scroll translation and the save made at the start of this method.
        canvas.restore()
    }

    /**
     * Canvas.drawRoundRect accepts only one radius pair, so per-corner radii go through the reused
     * path, which is reset before each call.
     */
    private fun drawRoundRect(canvas: Canvas, rect: RectF, radii: FloatArray, paint: Paint) {
        borderPath.reset()
        borderPath.addRoundRect(rect, radii, Path.Direction.CW)
        canvas.drawPath(borderPath, paint)
    }

    /**
     * -1 resolves to half the width and -2 to half the height, using integer division: a width of
     * 120 gives 60, and a height of 45 gives 22. Any other value is returned unchanged.
     */
    private val realRadius: Int
        get() {
            var realRadius = borderRadius
            when (borderRadius) {
                RADIUS_OF_HALF_VIEW_WIDTH -> realRadius = width / 2
                RADIUS_OF_HALF_VIEW_HEIGHT -> realRadius = height / 2
            }
            return realRadius
        }

    /**
     * Reads every styled attribute with the current field values as fallbacks, then checks the
     * divider alphas. If the touch effect is enabled it builds the drawable, and finally it
     * applies radius and shadow.
     */
    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Attributes come from XML first, then the defStyleAttr style, with no default style
        // resource.
        val array =
            context.obtainStyledAttributes(attrs, R.styleable.CompatImageView, defStyleAttr, 0)

        // Border Shadow
        borderShadowColor = array.getColor(
            R.styleable.CompatImageView_ui_compat_border_shadow_color, borderShadowColor
        )
        borderShadowAlpha = array.getFloat(
            R.styleable.CompatImageView_ui_compat_border_shadow_alpha, borderShadowAlpha
        )
        borderShadowElevation = array.getDimensionPixelSize(
            R.styleable.CompatImageView_ui_compat_border_shadow_elevation, borderShadowElevation
        )

        // Border Outline
        borderOutlineInsetLeft = array.getDimensionPixelSize(
            R.styleable.CompatImageView_ui_compat_border_outline_inset_left, borderOutlineInsetLeft
        )
        borderOutlineInsetTop = array.getDimensionPixelSize(
            R.styleable.CompatImageView_ui_compat_border_outline_inset_top, borderOutlineInsetTop
        )
        borderOutlineInsetRight = array.getDimensionPixelSize(
            R.styleable.CompatImageView_ui_compat_border_outline_inset_right,
            borderOutlineInsetRight
        )
        borderOutlineInsetBottom = array.getDimensionPixelSize(
            R.styleable.CompatImageView_ui_compat_border_outline_inset_bottom,
            borderOutlineInsetBottom
        )
        borderOutlineExcludePadding = array.getBoolean(
            R.styleable.CompatImageView_ui_compat_border_outline_exclude_padding,
            borderOutlineExcludePadding
        )

        // Border
        borderColor = array.getColor(
            R.styleable.CompatImageView_ui_compat_border_color, borderColor
        )
        borderRadius = array.getDimensionPixelSize(
            R.styleable.CompatImageView_ui_compat_border_radius, borderRadius
        )
        borderSize = array.getDimensionPixelSize(
            R.styleable.CompatImageView_ui_compat_border_size, borderSize
        )
        showBorderBeforeAndroidL = array.getBoolean(
            R.styleable.CompatImageView_ui_compat_show_border_only_before_L,
            showBorderBeforeAndroidL
        )
        borderOuterNormalColor = array.getColor(
            R.styleable.CompatImageView_ui_compat_border_outer_normal_color, borderOuterNormalColor
        )
        hideRadiusSide = array.getInt(
            R.styleable.CompatImageView_ui_compat_border_hide_radius_side, hideRadiusSide
        )

        // Left Divider
        leftDividerColor = array.getColor(
            R.styleable.CompatImageView_ui_compat_left_divider_color, leftDividerColor
        )
        leftDividerWidth = array.getDimensionPixelSize(
            R.styleable.CompatImageView_ui_compat_left_divider_width, leftDividerWidth
        )
        leftDividerAlpha = array.getInteger(
            R.styleable.CompatImageView_ui_compat_left_divider_alpha, leftDividerAlpha
        )
        leftDividerInsetTop = array.getDimensionPixelSize(
            R.styleable.CompatImageView_ui_compat_left_divider_inset_top, leftDividerInsetTop
        )
        leftDividerInsetBottom = array.getDimensionPixelSize(
            R.styleable.CompatImageView_ui_compat_left_divider_inset_bottom, leftDividerInsetBottom
        )

        // Top Divider
        topDividerColor = array.getColor(
            R.styleable.CompatImageView_ui_compat_top_divider_color, topDividerColor
        )
        topDividerHeight = array.getDimensionPixelSize(
            R.styleable.CompatImageView_ui_compat_top_divider_height, topDividerHeight
        )
        topDividerAlpha = array.getInteger(
            R.styleable.CompatImageView_ui_compat_top_divider_alpha, topDividerAlpha
        )
        topDividerInsetLeft = array.getDimensionPixelSize(
            R.styleable.CompatImageView_ui_compat_top_divider_inset_left, topDividerInsetLeft
        )
        topDividerInsetRight = array.getDimensionPixelSize(
            R.styleable.CompatImageView_ui_compat_top_divider_inset_right, topDividerInsetRight
        )

        // Right Divider
        rightDividerColor = array.getColor(
            R.styleable.CompatImageView_ui_compat_right_divider_color, rightDividerColor
        )
        rightDividerWidth = array.getDimensionPixelSize(
            R.styleable.CompatImageView_ui_compat_right_divider_width, rightDividerWidth
        )
        rightDividerAlpha = array.getInteger(
            R.styleable.CompatImageView_ui_compat_right_divider_alpha, rightDividerAlpha
        )
        rightDividerInsetTop = array.getDimensionPixelSize(
            R.styleable.CompatImageView_ui_compat_right_divider_inset_top, rightDividerInsetTop
        )
        rightDividerInsetBottom = array.getDimensionPixelSize(
            R.styleable.CompatImageView_ui_compat_right_divider_inset_bottom, rightDividerInsetBottom
        )

        // Bottom Divider
        bottomDividerColor = array.getColor(
            R.styleable.CompatImageView_ui_compat_bottom_divider_color, bottomDividerColor
        )
        bottomDividerHeight = array.getDimensionPixelSize(
            R.styleable.CompatImageView_ui_compat_bottom_divider_height, bottomDividerHeight
        )
        bottomDividerAlpha = array.getInteger(
            R.styleable.CompatImageView_ui_compat_bottom_divider_alpha, bottomDividerAlpha
        )
        bottomDividerInsetLeft = array.getDimensionPixelSize(
            R.styleable.CompatImageView_ui_compat_bottom_divider_inset_left, bottomDividerInsetLeft
        )
        bottomDividerInsetRight = array.getDimensionPixelSize(
            R.styleable.CompatImageView_ui_compat_bottom_divider_inset_right,
            bottomDividerInsetRight
        )

        // Touch Effect
        touchColor = array.getColor(
            R.styleable.CompatImageView_ui_compat_touch_color, touchColor
        )
        // This shared radius only serves as the fallback for each corner. If touch_radius is 8 px
        // and touch_top_left_radius is 0, the top-left corner gets 0 and the other three get 8.
        val radius = array.getDimensionPixelSize(
            R.styleable.CompatImageView_ui_compat_touch_radius, 0
        )
        touchTopLeftRadius = array.getDimensionPixelSize(
            R.styleable.CompatImageView_ui_compat_touch_top_left_radius, radius
        )
        touchTopRightRadius = array.getDimensionPixelSize(
            R.styleable.CompatImageView_ui_compat_touch_top_right_radius, radius
        )
        touchBottomLeftRadius = array.getDimensionPixelSize(
            R.styleable.CompatImageView_ui_compat_touch_bottom_left_radius, radius
        )
        touchBottomRightRadius = array.getDimensionPixelSize(
            R.styleable.CompatImageView_ui_compat_touch_bottom_right_radius, radius
        )
        touchDurationRate = array.getFloat(
            R.styleable.CompatImageView_ui_compat_touch_duration_rate, touchDurationRate
        )
        touchEffectType = array.getInt(
            R.styleable.CompatImageView_ui_compat_touch_effect, touchEffectType
        )
        interceptEventType = array.getInt(
            R.styleable.CompatImageView_ui_compat_touch_intercept_event, interceptEventType
        )
        // The TypedArray is recycled once all reads are done. The range checks below use only the
        // copied fields.
        array.recycle()
        // An alpha outside 0 to 255 throws from the constructor, so inflating the view fails.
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
        if (touchEffectType != TouchEffectType.NONE) {
            val touchDrawable = TouchEffectDrawable().apply {
                this.setColor(touchColor)
                this.setTouchEffect(EffectFactory.creator(touchEffectType))
                this.setEnterAnimationDuration(touchDurationRate)
                this.setExitAnimationDuration(touchDurationRate)
                this.setInterceptEventType(interceptEventType)
                // In a layout editor preview, the drawable is built without a clip factory.
                if (!isInEditMode) {
                    // Each touch radius appears twice, in top-left, top-right, bottom-right,
                    // bottom-left order, matching the layout of borderRadiusArray.
                    this.setClipFactory(
                        ClipFilletFactory(
                            floatArrayOf(
                                touchTopLeftRadius.toFloat(),
                                touchTopLeftRadius.toFloat(),
                                touchTopRightRadius.toFloat(),
                                touchTopRightRadius.toFloat(),
                                touchBottomRightRadius.toFloat(),
                                touchBottomRightRadius.toFloat(),
                                touchBottomLeftRadius.toFloat(),
                                touchBottomLeftRadius.toFloat()
                            )
                        )
                    )
                }
            }
            // At construction the view has no size yet, so the bounds set here are 0 by 0.
            // onSizeChanged corrects them after layout.
            setTouchEffectDrawable(touchDrawable)
        }
        // The four-argument overload keeps the borderShadowColor that was just read from the
        // attributes.
        setBorderRadiusAndShadow(
            borderRadius, hideRadiusSide, borderShadowAlpha, borderShadowElevation
        )
    }

    /**
     * True when some radius is in effect, meaning positive or one of the half-size constants, and
     * a side other than NONE is hidden.
     */
    private fun isRadiusWithSideHidden(): Boolean {
        return (borderRadius == RADIUS_OF_HALF_VIEW_WIDTH || borderRadius == RADIUS_OF_HALF_VIEW_HEIGHT || borderRadius > 0) && hideRadiusSide != HideRadiusSide.NONE
    }

    @SuppressLint("AnnotateVersionCheck", "ObsoleteSdkInt")
    private fun useFeature(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The drawable only sees events that the view itself consumed while enabled. A
        // non-clickable view returns false, so it never triggers the effect.
        val result = super.onTouchEvent(event)
        if (result && this.touchEffectDrawable != null && isEnabled) {
            this.touchEffectDrawable!!.onTouchEvent(event)
        }
        return result
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Bounds follow every size change; setTouchEffectDrawable assigns the current size.
        this.touchEffectDrawable?.setBounds(0, 0, w, h)
    }

    /**
     * dispatchDraw runs after onDraw, so dividers, border and touch effect are painted over the
     * image. The superclass pass comes last.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        synchronized(this) {
            if (null != canvas) {
                // 绘制分割线
                drawDividers(canvas, width, height)
                // 绘制圆角边框
                drawRoundBorder(canvas)
                // 绘制点击效果
                this.touchEffectDrawable?.draw(canvas)
                // 父类绘制
                super.dispatchDraw(canvas)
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
     * True for any positive size, even when borderColor is transparent and nothing is stroked.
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

    /**
     * With a drawable present, the && short-circuits: the view's own click handling runs only when
     * the drawable's performClick returns true.
     */
    override fun performClick(): Boolean {
        return if (touchEffectDrawable != null) touchEffectDrawable!!.performClick(this) && super.performClick() else super.performClick()
    }

    override fun performLongClick(): Boolean {
        return if (touchEffectDrawable != null) touchEffectDrawable!!.performLongClick(this) && super.performLongClick() else super.performLongClick()
    }

    /**
     * View.post returns false when the message cannot be queued. In that case the click runs
     * immediately instead.
     */
    override fun postPerformClick() {
        if (!this.post {
                this.performClick()
            }) {
            this.performClick()
        }
    }

    /**
     * Same fallback as postPerformClick, applied to long clicks.
     */
    override fun postPerformLongClick() {
        if (!this.post {
                this.performLongClick()
            }) {
            this.performLongClick()
        }
    }

    override fun setBorderColor(@ColorInt borderColor: Int) {
        this.borderColor = borderColor
        invalidate()
    }

    /**
     * A change of side has to rebuild the elevation, clip flag and outline provider, so it goes
     * through the full setter.
     */
    override fun setBorderHideRadiusSide(radiusSide: Int) {
        if (hideRadiusSide == radiusSide) {
            return
        }
        setBorderRadiusAndShadow(borderRadius, radiusSide, borderShadowAlpha, borderShadowElevation)
    }

    override fun setBorderOuterNormalColor(@ColorInt borderOuterNormalColor: Int) {
        this.borderOuterNormalColor = borderOuterNormalColor
        invalidate()
    }

    /**
     * Below API 21 the call is ignored. The XML value then still decides whether drawRoundBorder
     * insets its rectangle by the padding.
     */
    override fun setBorderOutlineExcludePadding(borderOutlineExcludePadding: Boolean) {
        if (useFeature()) {
            this.borderOutlineExcludePadding = borderOutlineExcludePadding
            invalidateOutline()
        }
    }

    /**
     * The insets are stored only on API 21 and later. invalidateOutline makes the existing
     * provider read them again.
     */
    override fun setBorderOutlineInset(
        borderOutlineInsetLeft: Int,
        borderOutlineInsetTop: Int,
        borderOutlineInsetRight: Int,
        borderOutlineInsetBottom: Int
    ) {
        if (useFeature()) {
            this.borderOutlineInsetLeft = borderOutlineInsetLeft
            this.borderOutlineInsetTop = borderOutlineInsetTop
            this.borderOutlineInsetRight = borderOutlineInsetRight
            this.borderOutlineInsetBottom = borderOutlineInsetBottom
            invalidateOutline()
        }
    }

    /**
     * Goes through the three-argument overload, which keeps the current hidden side and shadow
     * color.
     */
    override fun setBorderRadius(radius: Int) {
        if (borderRadius != radius) {
            setBorderRadiusAndShadow(radius, borderShadowAlpha, borderShadowElevation)
        }
    }

    /**
     * The overloads form a chain from three to four to five arguments. Each step fills the missing
     * values from the current fields.
     */
    override fun setBorderRadiusAndShadow(
        radius: Int,
        @FloatRange(from = 0.0, to = 1.0) alpha: Float,
        elevation: Int
    ) {
        setBorderRadiusAndShadow(radius, hideRadiusSide, alpha, elevation)
    }

    override fun setBorderRadiusAndShadow(
        radius: Int,
        radiusSide: Int,
        @FloatRange(from = 0.0, to = 1.0) alpha: Float,
        elevation: Int
    ) {
        setBorderRadiusAndShadow(radius, radiusSide, borderShadowColor, alpha, elevation)
    }

    /**
     * Returns early only when both the radius and the side are unchanged.
     */
    override fun setBorderRadius(radius: Int, radiusSide: Int) {
        if (borderRadius == radius && hideRadiusSide == radiusSide) {
            return
        }
        setBorderRadiusAndShadow(
            radius, radiusSide, borderShadowAlpha, borderShadowElevation
        )
    }

    /**
     * Every radius, side and shadow change ends here. It stores all five values, derives the
     * hidden-side flag, updates elevation, shadow colors, outline provider and clipping, then
     * redraws.
     */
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
        // This must be computed before the elevation choice and before the provider is built,
        // because both read it.
        this.shouldUseRadiusArray = isRadiusWithSideHidden()
        if (useFeature()) {
            // A shadow elevation of 8 with no hidden side gives elevation 8f. With a hidden side
            // it gives 0, since that outline reaches past the view.
            if (borderShadowElevation != 0 && !shouldUseRadiusArray) {
                elevation = borderShadowElevation.toFloat()
            } else {
                elevation = 0f
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                setOutlineAmbientShadowColor(borderShadowColor)
                setOutlineSpotShadowColor(borderShadowColor)
            }
            // The provider reads the insets, the padding flag and the radius when getOutline is
            // called. That is why the setters that only call invalidateOutline still take effect.
            outlineProvider = object : ViewOutlineProvider() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                override fun getOutline(view: View, outline: Outline) {
                    val width = view.width
                    val height = view.height
                    // While the view has no size, the outline is left as it was passed in.
                    if (width != 0 && height != 0) {
                        val realRadius = realRadius
                        val shortSide = min(width, height).toFloat()
                        // The radius is capped at half the shorter side. For 200x80 with radius
                        // 60, shortSide is 80, and 120 > 80 gives 40.
                        val useRadius = if (2 * realRadius > shortSide) shortSide / 2 else realRadius.toFloat()
                        var left = 0
                        var top = 0
                        var right = width
                        var bottom = height
                        var alpha = 1f
                        if (shouldUseRadiusArray) {
                            // 把隐藏圆角的一侧移出视图范围
                            when (hideRadiusSide) {
                                HideRadiusSide.LEFT -> {
                                    // With useRadius 40, the left edge moves to -40, so the
                                    // rounded left corners fall outside the clip and the visible
                                    // left side is square.
                                    left -= useRadius.toInt()
                                }

                                HideRadiusSide.TOP -> {
                                    top -= useRadius.toInt()
                                }

                                HideRadiusSide.RIGHT -> {
                                    right += useRadius.toInt()
                                }

                                HideRadiusSide.BOTTOM -> {
                                    bottom += useRadius.toInt()
                                }
                            }
                            // Returning here leaves the outline alpha at its default. Insets and
                            // padding are not applied in this branch.
                            outline.setRoundRect(left, top, right, bottom, useRadius)
                            return
                        } else {
                            left += borderOutlineInsetLeft
                            top += borderOutlineInsetTop
                            right -= borderOutlineInsetRight
                            // For a height of 50 with top and bottom insets of 30, top is 30 and
                            // bottom is max(31, 20) = 31, so the outline stays at least 1 px tall.
                            bottom = (top + 1).coerceAtLeast(bottom - borderOutlineInsetBottom)
                            if (borderOutlineExcludePadding) {
                                left += view.paddingLeft
                                top += view.paddingTop
                                right = (left + 1).coerceAtLeast(right - view.paddingRight)
                                bottom = (top + 1).coerceAtLeast(bottom - view.paddingBottom)
                            }
                            // The qualification reads the current field, not the captured
                            // parameter. Later calls to setBorderShadowElevation or
                            // setBorderShadowAlpha followed by invalidateOutline are therefore
                            // picked up.
                            if (this@CompatImageView.borderShadowElevation != 0) {
                                alpha = this@CompatImageView.borderShadowAlpha
                            }
                        }
                        outline.alpha = alpha
                        // A radius of 0 or less, including any negative value other than the two
                        // constants, produces a plain rectangle.
                        if (useRadius <= 0) {
                            outline.setRect(left, top, right, bottom)
                        } else {
                            outline.setRoundRect(left, top, right, bottom, useRadius)
                        }
                    }
                }
            }
            // Clipping is on whenever some radius is in effect. The rounded outline then trims the
            // image itself.
            clipToOutline = borderRadius == RADIUS_OF_HALF_VIEW_WIDTH || borderRadius == RADIUS_OF_HALF_VIEW_HEIGHT || borderRadius > 0
        }
        // The redraw lets drawRoundBorder use the new radius and corner layout.
        invalidate()
    }

    /**
     * On API 21 and later, this reapplies the same elevation rule as setBorderRadiusAndShadow and
     * refreshes the outline so its alpha is updated. Below 21, only the field changes.
     */
    override fun setBorderShadowAlpha(@FloatRange(from = 0.0, to = 1.0) borderShadowAlpha: Float) {
        if (this.borderShadowAlpha == borderShadowAlpha) {
            return
        }
        this.borderShadowAlpha = borderShadowAlpha
        if (useFeature()) {
            if (borderShadowElevation == 0 || shouldUseRadiusArray) {
                super.setElevation(0f)
            } else {
                super.setElevation(borderShadowElevation.toFloat())
            }
            invalidateOutline()
        }
    }

    /**
     * The field is always stored, but it is applied to the shadow only on API 28 and later. No
     * redraw is requested.
     */
    override fun setBorderShadowColor(@ColorInt borderShadowColor: Int) {
        if (this.borderShadowColor == borderShadowColor) {
            return
        }
        this.borderShadowColor = borderShadowColor
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setOutlineAmbientShadowColor(borderShadowColor)
            setOutlineSpotShadowColor(borderShadowColor)
        }
    }

    /**
     * A value of 0, or a hidden side, removes the elevation. invalidateOutline also re-evaluates
     * the outline alpha, which depends on elevation being nonzero.
     */
    override fun setBorderShadowElevation(borderShadowElevation: Int) {
        if (this.borderShadowElevation == borderShadowElevation) {
            return
        }
        this.borderShadowElevation = borderShadowElevation
        if (useFeature()) {
            if (this.borderShadowElevation == 0 || shouldUseRadiusArray) {
                super.setElevation(0f)
            } else {
                super.setElevation(this.borderShadowElevation.toFloat())
            }
            invalidateOutline()
        }
    }

    /**
     * Takes effect on the next draw, as both the stroke width and the rectangle inset.
     */
    override fun setBorderSize(borderSize: Int) {
        if (this.borderSize != borderSize) {
            this.borderSize = borderSize
            invalidate()
        }
    }

    /**
     * The range check runs before the equality check, so an out-of-range value always throws.
     */
    override fun setBottomDividerAlpha(@IntRange(from = 0, to = 255) bottomDividerAlpha: Int) {
        if (bottomDividerAlpha < 0 || bottomDividerAlpha > 255) {
            throw CompatException("The range of the transparency value of the bottom dividing line is 0-255!")
        }
        if (this.bottomDividerAlpha != bottomDividerAlpha) {
            this.bottomDividerAlpha = bottomDividerAlpha
            invalidate()
        }
    }

    override fun setBottomDividerColor(@ColorInt bottomDividerColor: Int) {
        if (this.bottomDividerColor != bottomDividerColor) {
            this.bottomDividerColor = bottomDividerColor
            invalidate()
        }
    }

    /**
     * While a touch drawable is attached, every layer type request becomes a software layer.
     */
    override fun setLayerType(layerType: Int, paint: Paint?) {
        if (touchEffectDrawable != null) {
            super.setLayerType(View.LAYER_TYPE_SOFTWARE, paint)
        } else {
            super.setLayerType(layerType, paint)
        }
    }

    override fun setLeftDividerAlpha(@IntRange(from = 0, to = 255) leftDividerAlpha: Int) {
        if (leftDividerAlpha < 0 || leftDividerAlpha > 255) {
            throw CompatException("The range of the transparency value of the left dividing line is 0-255!")
        }
        if (this.leftDividerAlpha != leftDividerAlpha) {
            this.leftDividerAlpha = leftDividerAlpha
            invalidate()
        }
    }

    override fun setLeftDividerColor(@ColorInt leftDividerColor: Int) {
        if (this.leftDividerColor != leftDividerColor) {
            this.leftDividerColor = leftDividerColor
            invalidate()
        }
    }

    override fun setRightDividerAlpha(@IntRange(from = 0, to = 255) rightDividerAlpha: Int) {
        if (rightDividerAlpha < 0 || rightDividerAlpha > 255) {
            throw CompatException("The range of the transparency value of the dividing line on the right is 0-255!")
        }
        if (this.rightDividerAlpha != rightDividerAlpha) {
            this.rightDividerAlpha = rightDividerAlpha
            invalidate()
        }
    }

    override fun setRightDividerColor(@ColorInt rightDividerColor: Int) {
        if (this.rightDividerColor != rightDividerColor) {
            this.rightDividerColor = rightDividerColor
            invalidate()
        }
    }

    /**
     * Stored and redrawn unconditionally. The flag only matters on API 21 and later with a nonzero
     * shadow elevation.
     */
    override fun setShowBorderBeforeAndroidL(showBorderBeforeAndroidL: Boolean) {
        this.showBorderBeforeAndroidL = showBorderBeforeAndroidL
        invalidate()
    }

    /**
     * Zeroes the thickness of the other three edges, so this divider becomes the only one drawn.
     * Their colors, insets and alphas are kept.
     */
    override fun setShowBottomDivider(
        @ColorInt bottomDividerColor: Int,
        bottomDividerHeight: Int,
        bottomDividerInsetLeft: Int,
        bottomDividerInsetRight: Int
    ) {
        leftDividerWidth = 0
        topDividerHeight = 0
        rightDividerWidth = 0
        updateBottomDivider(
            bottomDividerColor,
            bottomDividerHeight,
            bottomDividerInsetLeft,
            bottomDividerInsetRight
        )
    }

    override fun setShowLeftDivider(
        @ColorInt leftDividerColor: Int,
        leftDividerWidth: Int,
        leftDividerInsetTop: Int,
        leftDividerInsetBottom: Int
    ) {
        topDividerHeight = 0
        rightDividerWidth = 0
        bottomDividerHeight = 0
        updateLeftDivider(
            leftDividerColor,
            leftDividerWidth,
            leftDividerInsetTop,
            leftDividerInsetBottom
        )
    }

    override fun setShowRightDivider(
        @ColorInt rightDividerColor: Int,
        rightDividerWidth: Int,
        rightDividerInsetTop: Int,
        rightDividerInsetBottom: Int
    ) {
        leftDividerWidth = 0
        topDividerHeight = 0
        bottomDividerHeight = 0
        updateRightDivider(
            rightDividerColor,
            rightDividerWidth,
            rightDividerInsetTop,
            rightDividerInsetBottom
        )
    }

    override fun setShowTopDivider(
        @ColorInt topDividerColor: Int,
        topDividerHeight: Int,
        topDividerInsetLeft: Int,
        topDividerInsetRight: Int
    ) {
        leftDividerWidth = 0
        rightDividerWidth = 0
        bottomDividerHeight = 0
        updateTopDivider(
            topDividerColor,
            topDividerHeight,
            topDividerInsetLeft,
            topDividerInsetRight
        )
    }

    override fun setTopDividerAlpha(@IntRange(from = 0, to = 255) topDividerAlpha: Int) {
        if (topDividerAlpha < 0 || topDividerAlpha > 255) {
            throw CompatException("The range of the transparency value of the top dividing line is 0-255!")
        }
        if (this.topDividerAlpha != topDividerAlpha) {
            this.topDividerAlpha = topDividerAlpha
            invalidate()
        }
    }

    override fun setTopDividerColor(@ColorInt topDividerColor: Int) {
        if (this.topDividerColor != topDividerColor) {
            this.topDividerColor = topDividerColor
            invalidate()
        }
    }

    /**
     * Detaches the previous drawable's callback, wires the new one to this view and sizes it to
     * the current bounds. It then forces a software layer. A null argument detaches the old
     * drawable without adding one.
     */
    override fun setTouchEffectDrawable(touchEffectDrawable: TouchEffectDrawable?) {
        if (this.touchEffectDrawable != touchEffectDrawable) {
            if (null != this.touchEffectDrawable) {
                this.touchEffectDrawable!!.callback = null
            }
            if (null != touchEffectDrawable) {
                touchEffectDrawable.callback = this
                touchEffectDrawable.setBounds(0, 0, width, height)
                if (layerType != View.LAYER_TYPE_SOFTWARE) {
                    setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                }
            }
            this.touchEffectDrawable = touchEffectDrawable
            invalidate()
        }
    }

    /**
     * Only this edge's color, thickness and insets change. Its alpha and the other edges are left
     * as they were.
     */
    override fun updateBottomDivider(
        @ColorInt bottomDividerColor: Int,
        bottomDividerHeight: Int,
        bottomDividerInsetLeft: Int,
        bottomDividerInsetRight: Int
    ) {
        this.bottomDividerColor = bottomDividerColor
        this.bottomDividerHeight = bottomDividerHeight
        this.bottomDividerInsetLeft = bottomDividerInsetLeft
        this.bottomDividerInsetRight = bottomDividerInsetRight
        invalidate()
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

    override fun updateTopDivider(
        @ColorInt topDividerColor: Int,
        topDividerHeight: Int,
        topDividerInsetLeft: Int,
        topDividerInsetRight: Int
    ) {
        this.topDividerColor = topDividerColor
        this.topDividerHeight = topDividerHeight
        this.topDividerInsetLeft = topDividerInsetLeft
        this.topDividerInsetRight = topDividerInsetRight
        invalidate()
    }

    /**
     * Accepting the touch drawable here lets its invalidation and animation requests through the
     * callback reach this view.
     */
    override fun verifyDrawable(who: Drawable): Boolean {
        return null != touchEffectDrawable && who == touchEffectDrawable || super.verifyDrawable(who)
    }

    /**
     * Sentinel radius values that realRadius and the outline provider replace with half the view's
     * width or height.
     */
    companion object {
        private const val RADIUS_OF_HALF_VIEW_WIDTH = -1
        private const val RADIUS_OF_HALF_VIEW_HEIGHT = -2
    }
}
