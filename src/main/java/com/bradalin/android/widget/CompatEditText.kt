/*
 * Adds edge dividers, a rounded border and an outline-based shadow and clip to an editable text
 * field. The constructor reads styled attributes once into plain fields, and the public setters
 * write the same fields before asking for a redraw or an outline rebuild. Each dispatchDraw draws
 * the text content first. drawDividers then paints up to four straight lines along the edges, and
 * drawRoundBorder paints the border stroke; below API 21 it also masks the corners with an outer
 * color. On API 21 and above, setBorderRadiusAndShadow installs a ViewOutlineProvider that
 * supplies the rounded shape for clipping and the elevation shadow.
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
import android.os.Build
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import androidx.annotation.IntRange
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatEditText

/**
 * 增强版本的EditText,实现了{ @link CompatStyle}样式行为：
 * 1.实现左,上,右,下内分割线
 * 2.实现圆角与外描边(较低版本使用view重绘达到圆角)
 * 3.支持背景阴影设置（圆角外描边，阴影色，透明度，大小）
 */
open class CompatEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.CompatEditTextStyle) : AppCompatEditText(context, attrs, defStyleAttr), CompatStyle {
    /**
     * 分割线画笔
     */
    private val dividerPaint: Paint by lazy {
        // One paint serves all four dividers. Before each line, drawDividers rewrites stroke
        // width, color and alpha, so a side never carries over the previous side's settings.
        Paint().apply {
            isAntiAlias = true
            isDither = true
        }
    }

    /**
     * 边框画笔
     */
    private val borderClipPaint: Paint by lazy {
        // Shared by the corner mask and the border stroke in drawRoundBorder. Style, color and
        // xfermode are set before each use, and the xfermode is cleared after the mask so the
        // stroke draws normally.
        Paint().apply {
            isAntiAlias = true
            isDither = true
        }
    }

    /**
     * 用于边框的混合模式：DST_OUT
     */
    private val borderMode: PorterDuffXfermode  by lazy {
        // DST_OUT keeps the destination only where the source is transparent, so a filled shape
        // drawn with this mode erases that shape from the current layer.
        PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }

    /**
     * Eight corner radii in x,y pairs, passed to Path.addRoundRect when one side's corners are
     * hidden. drawRoundBorder rewrites them on every draw that uses them.
     */
    private val borderRadiusArray: FloatArray  by lazy {
        FloatArray(8)
    }

    /**
     * Border rectangle reused across frames. drawRoundBorder sets it again from the canvas size
     * and the stroke half-width each time it runs.
     */
    private val borderRect: RectF by lazy {
        RectF()
    }

    /**
     * Path reused by drawRoundRect. It is reset before each use so earlier contours do not pile
     * up.
     */
    private val borderPath: Path by lazy {
        Path()
    }

    /**
     * 边框颜色
     */
    @ColorInt
    private var borderColor: Int = 0

    /**
     * 边框状态正常外部颜色
     */
    private var borderOuterNormalColor: Int = 0

    /**
     * 边框大小
     */
    private var borderSize: Int = 1

    /**
     * 圆角半径
     */
    private var borderRadius: Int = 0


    /**
     * 符合某边的近期隐藏属性的圆角：
     * 1. 0显示全部
     * 2. 1隐藏left 2隐藏top 3隐藏right 4隐藏bottom
     */
    private var hideRadiusSide: Int = 0

    /**
     * 为 true 时，5.0及以上且有阴影时不绘制边框
     */
    private var showBorderBeforeAndroidL: Boolean = true
    /**
     * 是否限制边框在padding内
     */
    private var borderOutlineExcludePadding: Boolean = false
    /**
     * 边框在padding内左margin 生效androidL上
     */
    private var borderOutlineInsetLeft = 0
    /**
     * 边框在padding内上margin 生效androidL上
     */
    private var borderOutlineInsetTop = 0
    /**
     * 边框在padding内右margin 生效androidL上
     */
    private var borderOutlineInsetRight = 0
    /**
     * 边框在padding内下margin 生效androidL上
     */
    private var borderOutlineInsetBottom = 0

    /**
     * 阴影颜色
     */
    @ColorInt
    private var borderShadowColor: Int = Color.BLACK
    /**
     * 阴影透明度
     */
    private var borderShadowAlpha: Float = 0f
    /**
     * 阴影大小
     */
    private var borderShadowElevation: Int = 0

    /**
     * LeftDivider颜色
     */
    @ColorInt
    private var leftDividerColor: Int = Color.GRAY
    /**
     * LeftDivider宽度
     */
    private var leftDividerWidth: Int = 0
    /**
     * LeftDivider透明度
     */
    @IntRange(from = 0, to = 255)
    private var leftDividerAlpha: Int = 255
    /**
     * LeftDivider在顶部的Margin
     */
    private var leftDividerInsetTop: Int = 0
    /**
     * LeftDivider在底部的Margin
     */
    private var leftDividerInsetBottom: Int = 0

    /**
     * TopDivider颜色
     */
    @ColorInt
    private var topDividerColor: Int = Color.GRAY
    /**
     * TopDivider高度
     */
    private var topDividerHeight: Int = 0
    /**
     * TopDivider透明度
     */
    @IntRange(from = 0, to = 255)
    private var topDividerAlpha: Int = 255
    /**
     * TopDivider在左边的Margin
     */
    private var topDividerInsetLeft: Int = 0
    /**
     * TopDivider在右边的Margin
     */
    private var topDividerInsetRight: Int = 0

    /**
     * RightDivider颜色
     */
    @ColorInt
    private var rightDividerColor: Int = Color.GRAY
    /**
     * RightDivider宽度
     */
    private var rightDividerWidth: Int = 0
    /**
     * RightDivider透明度
     */
    @IntRange(from = 0, to = 255)
    private var rightDividerAlpha: Int = 255
    /**
     * RightDivider在顶部的Margin
     */
    private var rightDividerInsetTop: Int = 0
    /**
     * RightDivider在底部的Margin
     */
    private var rightDividerInsetBottom: Int = 0
    /**
     * BottomDivider颜色
     */
    @ColorInt
    private var bottomDividerColor: Int = Color.GRAY
    /**
     * BottomDivider高度
     */
    private var bottomDividerHeight: Int = 0
    /**
     * BottomDivider透明度
     */
    @IntRange(from = 0, to = 255)
    private var bottomDividerAlpha: Int = 255
    /**
     * BottomDivider在左边的Margin
     */
    private var bottomDividerInsetLeft: Int = 0
    /**
     * BottomDivider在右边的Margin
     */
    private var bottomDividerInsetRight: Int = 0

    /**
     * 是否使用borderRadiusArray
     */
    private var shouldUseRadiusArray: Boolean = false
    
    /**
     * 绘制分割线
     */
    private fun drawDividers(canvas: Canvas, width: Int, height: Int) {
        // When all four sizes are zero or below, nothing is drawn and the canvas is left
        // untouched. Each size is also checked on its own below, so a zero or negative value
        // simply hides that one line.
        if (leftDividerWidth <= 0 && topDividerHeight <= 0 && rightDividerWidth <= 0 && bottomDividerHeight <= 0) {
            return
        }
        // Paired with the restore at the end, so the scroll translation does not leak into
        // drawRoundBorder or any later drawing.
        canvas.save()
        // Offsets drawing by the current scroll position. The lines then stay at the view's
        // visible edges instead of moving with scrolled text.
        canvas.translate(scrollX.toFloat(), scrollY.toFloat())
        //根据leftDividerWidth绘制left分割线
        if (leftDividerWidth > 0) {
            dividerPaint.strokeWidth = leftDividerWidth.toFloat()
            dividerPaint.color = leftDividerColor
            dividerPaint.alpha = leftDividerAlpha
            // The stroke is centered on the line, so placing x at half the width keeps the whole
            // stroke inside the view: a width of 4 gives x = 2, covering 0 to 4.
            val x: Float = leftDividerWidth / 2f
            // The line runs from the top inset down to height minus the bottom inset, so each
            // inset shortens it at one end.
            canvas.drawLine(x, leftDividerInsetTop.toFloat(), x, (height - leftDividerInsetBottom).toFloat(), dividerPaint)
        }

        //根据topDividerHeight绘制top分割线
        if (topDividerHeight > 0) {
            dividerPaint.strokeWidth = topDividerHeight.toFloat()
            dividerPaint.color = topDividerColor
            dividerPaint.alpha = topDividerAlpha
            // Same centering as the left line, on the vertical axis: a height of 2 gives y = 1,
            // covering 0 to 2.
            val y = topDividerHeight / 2f
            canvas.drawLine(topDividerInsetLeft.toFloat(), y, (width - topDividerInsetRight).toFloat(), y, dividerPaint)
        }
        //根据RightDividerWidth绘制right分割线
        if (rightDividerWidth > 0) {
            dividerPaint.strokeWidth = rightDividerWidth.toFloat()
            dividerPaint.color = rightDividerColor
            dividerPaint.alpha = rightDividerAlpha
            // Centers the stroke against the right edge and floors the result to a whole pixel. A
            // view width of 100 and a divider width of 3 give floor(98.5) = 98, so the stroke
            // covers 96.5 to 99.5.
            val x = kotlin.math.floor(width - rightDividerWidth / 2f)
            canvas.drawLine(x, rightDividerInsetTop.toFloat(), x, (height - rightDividerInsetBottom).toFloat(), dividerPaint)
        }
        //根据BottomDividerHeight绘制bottom分割线
        if (bottomDividerHeight > 0) {
            dividerPaint.strokeWidth = bottomDividerHeight.toFloat()
            dividerPaint.color = bottomDividerColor
            dividerPaint.alpha = bottomDividerAlpha
            // Same as the right line, on the vertical axis: a height of 48 and a divider height of
            // 2 give floor(47) = 47, so the stroke covers 46 to 48.
            val y = kotlin.math.floor(height - bottomDividerHeight / 2f)
            canvas.drawLine(bottomDividerInsetLeft.toFloat(), y, (width - bottomDividerInsetRight).toFloat(), y, dividerPaint)
        }
        canvas.restore()
    }

    /**
     * Paints the border in two layers. Below API 21, with a positive radius and a non-zero outer
     * color, it first fills everything outside the rounded rect with that color. Then, when
     * borderSize is positive and borderColor non-zero, it draws the stroke itself. The shape is
     * square, rounded evenly, or rounded on only two corners through borderRadiusArray.
     */
    private fun drawRoundBorder(canvas: Canvas) {
        // Turns the sentinel radii into pixels using the current view size, so a half-height
        // radius follows layout changes.
        val realRadius: Int = getRealRadius()
        //是否需要重绘外层
        val drawOuter = !useFeature() && realRadius > 0 && borderOuterNormalColor != 0
        //是否需要绘制外描边
        val drawBorder = borderSize > 0 && borderColor != 0
        //如果外层和描边都不需要绘制，return
        if (!drawOuter && !drawBorder) {
            // A zero color counts as no color here, so a fully transparent outer color or border
            // color turns that layer off.
            return
        }
        //大于5.0且阴影大小不为0，return
        if (showBorderBeforeAndroidL && useFeature() && borderShadowElevation != 0) {
            // When showBorderBeforeAndroidL is set, API is 21 or higher and borderShadowElevation
            // is non-zero, both layers are skipped even if they would otherwise be drawn.
            return
        }

        // Size is taken from the canvas here, while drawDividers is handed the view's width and
        // height.
        val width = canvas.width
        val height = canvas.height
        canvas.save()
        // Same scroll offset as the dividers, so the border stays fixed to the visible bounds
        // while text scrolls.
        canvas.translate(scrollX.toFloat(), scrollY.toFloat())
        //根据宽高调整 borderRect
        val half = borderSize / 2f
        // The rect is inset by half the stroke so the centered stroke lies wholly inside:
        // borderSize 2 gives half = 1 and a rect from (1, 1) to (width - 1, height - 1). With
        // borderOutlineExcludePadding, the padding is removed as well, so the border wraps only
        // the content area.
        if (borderOutlineExcludePadding) {
            borderRect.set(paddingLeft + half, paddingTop + half, width - paddingRight - half, height - paddingBottom - half)
        } else {
            borderRect.set(half, half, width - half, height - half)
        }

        // Radii come in x,y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners. The array is zeroed, then each case writes the two corners away from the hidden
        // side. With hideSide 1, indices 2 to 5 round the right corners.
        if (shouldUseRadiusArray) {
            val radius = realRadius.toFloat()
            // A hideRadiusSide that matches none of the cases below leaves all eight values at
            // zero, giving square corners.
            borderRadiusArray.fill(0f)
            //边框左上左下不显示圆角
            when (hideRadiusSide) {
                HideRadiusSide.LEFT -> {
                    borderRadiusArray[2] = realRadius.toFloat()
                    borderRadiusArray[3] = realRadius.toFloat()
                    borderRadiusArray[4] = realRadius.toFloat()
                    borderRadiusArray[5] = realRadius.toFloat()
                }
                HideRadiusSide.TOP -> {
                    // 左上右上不显示圆角
                    borderRadiusArray[4] = radius
                    borderRadiusArray[5] = radius
                    borderRadiusArray[6] = radius
                    borderRadiusArray[7] = radius
                }
                HideRadiusSide.RIGHT -> {
                    // 左上左下圆角
                    borderRadiusArray[0] = radius
                    borderRadiusArray[1] = radius
                    borderRadiusArray[6] = radius
                    borderRadiusArray[7] = radius
                }
                HideRadiusSide.BOTTOM -> {
                    // 左上，右上圆角
                    borderRadiusArray[0] = radius
                    borderRadiusArray[1] = radius
                    borderRadiusArray[2] = radius
                    borderRadiusArray[3] = radius
                }
            }
        }

        //重绘外层
        if (drawOuter) {
            // An offscreen layer confines DST_OUT to the color painted into it. Without the layer,
            // the erase would also remove the field's own drawing inside the rect.
            val saveCount = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
            // Floods the whole layer with the outer color. The next draw removes the inner rounded
            // rect, leaving color only outside it: in the corners beyond each arc and in the
            // half-stroke strip along the edges.
            canvas.drawColor(borderOuterNormalColor)
            // 设置画笔信息，配合DST_OUT使用，裁剪掉内层的颜色。
            borderClipPaint.color = borderOuterNormalColor
            borderClipPaint.style = Paint.Style.FILL
            borderClipPaint.xfermode = borderMode
            // Without a hidden side one uniform radius is used; otherwise the per-corner array
            // from above, so the mask has the same shape as the stroke.
            if (!shouldUseRadiusArray) {
                val radius = realRadius.toFloat()
                canvas.drawRoundRect(borderRect, radius, radius, borderClipPaint)
            } else {
                drawRoundRect(canvas, borderRect, borderRadiusArray, borderClipPaint)
            }
            // 清除混合模式
            borderClipPaint.xfermode = null

            // Compositing the layer back paints the leftover outer color over the view's corners.
            // Below API 21 this takes the place of outline clipping.
            canvas.restoreToCount(saveCount)
        }

        //绘制描边
        if (drawBorder) {
            // Color, width and style are all set again here because the same paint was just used
            // as a FILL with DST_OUT.
            borderClipPaint.color = borderColor
            borderClipPaint.strokeWidth = borderSize.toFloat()
            borderClipPaint.style = Paint.Style.STROKE
            // The per-corner array wins when set. Otherwise a non-positive radius draws a plain
            // rectangle and a positive one a uniformly rounded rectangle.
            if (shouldUseRadiusArray) {
                drawRoundRect(canvas, borderRect, borderRadiusArray, borderClipPaint)
            } else if (realRadius <= 0) {
                canvas.drawRect(borderRect, borderClipPaint)
            } else {
                val radius = realRadius.toFloat()
                canvas.drawRoundRect(borderRect, radius, radius, borderClipPaint)
            }
        }
        // Undoes the scroll translation applied at the start of this method.
        canvas.restore()
    }

    /**
     * Draws a rectangle with per-corner radii by building it as a clockwise path in the shared
     * borderPath. The radii array must hold eight values.
     */
    private fun drawRoundRect(canvas: Canvas, rect: RectF, radii: FloatArray, paint: Paint) {
        borderPath.reset()
        borderPath.addRoundRect(rect, radii, Path.Direction.CW)
        canvas.drawPath(borderPath, paint)

    }

    /**
     * 获取实际的圆角大小
     */
    private fun getRealRadius(): Int {
        // RADIUS_OF_HALF_VIEW_HEIGHT maps to half the current height and RADIUS_OF_HALF_VIEW_WIDTH
        // to half the width, using integer division, so a height of 49 gives 24. Any other value,
        // including other negatives, is returned unchanged. Before layout, width and height are 0,
        // so both sentinels yield 0.
        return when (borderRadius) {
            RADIUS_OF_HALF_VIEW_HEIGHT -> height / 2
            RADIUS_OF_HALF_VIEW_WIDTH -> width / 2
            else -> borderRadius
        }
    }

    /**
     * Fills the fields from the styled attributes, using each field's initializer value as the
     * fallback when an attribute is absent. It then checks the divider alphas and applies the
     * radius and shadow setup.
     */
    private fun readAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // No default style resource is passed, so values come from the XML attributes, the style
        // named by the defStyleAttr theme attribute, and the theme.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CompatEditText, defStyleAttr, 0)

        borderShadowColor = ta.getColor(R.styleable.CompatEditText_ui_compat_border_shadow_color, borderShadowColor)
        borderShadowAlpha = ta.getFloat(R.styleable.CompatEditText_ui_compat_border_shadow_alpha, borderShadowAlpha)
        borderShadowElevation = ta.getDimensionPixelSize(R.styleable.CompatEditText_ui_compat_border_shadow_elevation
                , borderShadowElevation)

        borderOutlineInsetLeft = ta.getDimensionPixelSize(R.styleable.CompatEditText_ui_compat_border_outline_inset_left
                , borderOutlineInsetLeft)
        borderOutlineInsetTop = ta.getDimensionPixelSize(R.styleable.CompatEditText_ui_compat_border_outline_inset_top
                , borderOutlineInsetTop)
        borderOutlineInsetRight = ta.getDimensionPixelSize(R.styleable.CompatEditText_ui_compat_border_outline_inset_right
                , borderOutlineInsetRight)
        borderOutlineInsetBottom = ta.getDimensionPixelSize(R.styleable.CompatEditText_ui_compat_border_outline_inset_bottom
                , borderOutlineInsetBottom)

        borderOutlineExcludePadding = ta.getBoolean(R.styleable.CompatEditText_ui_compat_border_outline_exclude_padding
                , borderOutlineExcludePadding)


        borderColor = ta.getColor(R.styleable.CompatEditText_ui_compat_border_color
                , borderColor)
        borderRadius = ta.getDimensionPixelSize(R.styleable.CompatEditText_ui_compat_border_radius
                , borderRadius)
        borderSize = ta.getDimensionPixelSize(R.styleable.CompatEditText_ui_compat_border_size
                , borderSize)
        showBorderBeforeAndroidL = ta.getBoolean(R.styleable.CompatEditText_ui_compat_show_border_only_before_L
                , showBorderBeforeAndroidL)
        borderOuterNormalColor = ta.getColor(R.styleable.CompatEditText_ui_compat_border_outer_normal_color
                , borderOuterNormalColor)
        hideRadiusSide = ta.getInt(R.styleable.CompatEditText_ui_compat_border_hide_radius_side
                , hideRadiusSide)

        leftDividerColor = ta.getColor(R.styleable.CompatEditText_ui_compat_left_divider_color
                , leftDividerColor)
        leftDividerWidth = ta.getDimensionPixelSize(R.styleable.CompatEditText_ui_compat_left_divider_width
                , leftDividerWidth)
        leftDividerAlpha = ta.getInteger(R.styleable.CompatEditText_ui_compat_left_divider_alpha
                , leftDividerAlpha)
        leftDividerInsetTop = ta.getDimensionPixelSize(R.styleable.CompatEditText_ui_compat_left_divider_inset_top
                , leftDividerInsetTop)
        leftDividerInsetBottom = ta.getDimensionPixelSize(R.styleable.CompatEditText_ui_compat_left_divider_inset_bottom
                , leftDividerInsetBottom)

        topDividerColor = ta.getColor(R.styleable.CompatEditText_ui_compat_top_divider_color
                , topDividerColor)
        topDividerHeight = ta.getDimensionPixelSize(R.styleable.CompatEditText_ui_compat_top_divider_height
                , topDividerHeight)
        topDividerAlpha = ta.getInteger(R.styleable.CompatEditText_ui_compat_top_divider_alpha
                , topDividerAlpha)
        topDividerInsetLeft = ta.getDimensionPixelSize(R.styleable.CompatEditText_ui_compat_top_divider_inset_left
                , topDividerInsetLeft)
        topDividerInsetRight = ta.getDimensionPixelSize(R.styleable.CompatEditText_ui_compat_top_divider_inset_right
                , topDividerInsetRight)

        rightDividerColor = ta.getColor(R.styleable.CompatEditText_ui_compat_right_divider_color
                , rightDividerColor)
        rightDividerWidth = ta.getDimensionPixelSize(R.styleable.CompatEditText_ui_compat_right_divider_width
                , rightDividerWidth)
        rightDividerAlpha = ta.getInteger(R.styleable.CompatEditText_ui_compat_right_divider_alpha
                , rightDividerAlpha)
        rightDividerInsetTop = ta.getDimensionPixelSize(R.styleable.CompatEditText_ui_compat_right_divider_inset_top
                , rightDividerInsetTop)
        rightDividerInsetBottom = ta.getDimensionPixelSize(R.styleable.CompatEditText_ui_compat_right_divider_inset_bottom
                , rightDividerInsetBottom)

        bottomDividerColor = ta.getColor(R.styleable.CompatEditText_ui_compat_bottom_divider_color
                , bottomDividerColor)
        bottomDividerHeight = ta.getDimensionPixelSize(R.styleable.CompatEditText_ui_compat_bottom_divider_height
                , bottomDividerHeight)
        bottomDividerAlpha = ta.getInteger(R.styleable.CompatEditText_ui_compat_bottom_divider_alpha
                , bottomDividerAlpha)
        bottomDividerInsetLeft = ta.getDimensionPixelSize(R.styleable.CompatEditText_ui_compat_bottom_divider_inset_left
                , bottomDividerInsetLeft)
        bottomDividerInsetRight = ta.getDimensionPixelSize(R.styleable.CompatEditText_ui_compat_bottom_divider_inset_right
                , bottomDividerInsetRight)
        // The TypedArray is recycled before the checks below, so a thrown CompatException does not
        // leave it unrecycled.
        ta.recycle()
        // Divider alphas outside 0 to 255 fail construction with CompatException rather than being
        // clamped, the same rule the alpha setters enforce.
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

        // Runs the same path as the public setter, so the outline, elevation, shadow color and
        // shouldUseRadiusArray are set up from the attributes. The four-argument overload passes
        // the attribute's borderShadowColor through.
        setBorderRadiusAndShadow(borderRadius, hideRadiusSide, borderShadowAlpha, borderShadowElevation)
        // Makes the field focusable by touch whatever the XML says.
        setFocusableInTouchMode(true)
    }

    /**
     * 是否需要隐藏近期边
     */
    private fun isRadiusWithSideHidden(): Boolean {
        // True only when the radius is positive or one of the two half-size sentinels and a side
        // is chosen. A zero radius or any other negative value turns per-corner handling off even
        // when a side is set.
        return (borderRadius == RADIUS_OF_HALF_VIEW_HEIGHT || borderRadius == RADIUS_OF_HALF_VIEW_WIDTH || borderRadius > 0) && hideRadiusSide != HideRadiusSide.NONE
    }

    @SuppressLint("AnnotateVersionCheck", "ObsoleteSdkInt")
    private fun useFeature(): Boolean {
        // API 21 and up is where the outline provider, outline clipping and elevation are used;
        // below it, drawRoundBorder's corner mask is the only rounding.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order. This block sits
     * after every field, so the values read here are not overwritten; moving it above the fields
     * would reset them to their initial values.
     */
    init {
        readAttributes(context, attrs, defStyleAttr)
    }

    override fun dispatchDraw(canvas: Canvas?) {
        // Drawing holds the view's monitor, so other code synchronizing on this view waits until
        // the frame is drawn.
        synchronized(this) {
            // A null canvas draws nothing, not even the superclass content. Otherwise the super
            // call runs first, so the dividers and border are drawn over the text.
            canvas?.let {
                super.dispatchDraw(it)
                //绘制内分割线
                drawDividers(it, width, height)
                //绘制外层和描边
                drawRoundBorder(it)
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

    /**
     * Reports only whether borderSize is positive. A zero borderColor still counts as having a
     * border, though drawRoundBorder then paints no stroke.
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
     * Takes effect on the next draw. There is no equality check, so repeated calls still
     * invalidate.
     */
    override fun setBorderColor(@ColorInt borderColor: Int) {
        this.borderColor = borderColor
        invalidate()
    }

    override fun setBorderHideRadiusSide(hideRadiusSide: Int) {
        // An unchanged side is ignored. Otherwise the full radius-and-shadow setup runs again, so
        // the outline, elevation and shouldUseRadiusArray follow the new side.
        if (this.hideRadiusSide == hideRadiusSide) {
            return
        } else {
            setBorderRadiusAndShadow(borderRadius = borderRadius, hideSide = hideRadiusSide,
                    color = borderShadowColor, alpha = borderShadowAlpha, elevation = borderShadowElevation)
        }
    }

    /**
     * 设置边框状态正常外层颜色
     *
     * @param borderOuterNormalColor
     */
    override fun setBorderOuterNormalColor(@ColorInt borderOuterNormalColor: Int) {
        // Only drawn below API 21 with a positive radius. On newer versions the value is stored
        // but not painted.
        this.borderOuterNormalColor = borderOuterNormalColor
        invalidate()
    }

    override fun setBorderOutlineExcludePadding(borderOutlineExcludePadding: Boolean) {
        // Stored only on API 21 and up. Below that the call changes nothing, so drawRoundBorder
        // keeps the value read from attributes.
        if (useFeature()) {
            this.borderOutlineExcludePadding = borderOutlineExcludePadding
            invalidateOutline()
        }
    }

    override fun setBorderOutlineInset(left: Int, top: Int, right: Int, bottom: Int) {
        // These insets are used only by the outline branch that has no hidden side. On API levels
        // below 21 they are not stored.
        if (useFeature()) {
            this.borderOutlineInsetLeft = left
            this.borderOutlineInsetTop = top
            this.borderOutlineInsetRight = right
            this.borderOutlineInsetBottom = bottom
            invalidateOutline()
        }

    }

    /**
     * 设置圆角大小
     *
     * @param borderRadius
     */
    override fun setBorderRadius(borderRadius: Int) {
        // An equal value returns early. A new radius reruns the full setup, keeping the current
        // side and shadow values.
        if (this.borderRadius == borderRadius) {
            return
        }
        setBorderRadiusAndShadow(borderRadius = borderRadius, hideSide = hideRadiusSide,
                color = borderShadowColor, alpha = borderShadowAlpha, elevation = borderShadowElevation)
    }

    /**
     * Keeps the current hidden side and shadow color; only radius, alpha and elevation change.
     */
    override fun setBorderRadiusAndShadow(borderRadius: Int, @FloatRange(from = 0.0, to = 1.0) borderShadowAlpha: Float, borderShadowElevation: Int) {
        setBorderRadiusAndShadow(borderRadius, hideRadiusSide, borderShadowAlpha, borderShadowElevation)
    }

    override fun setBorderRadius(borderRadius: Int, hideRadiusSide: Int) {
        // A changed radius applies the new radius and side together. With the same radius, only a
        // changed side triggers the setup, and with both unchanged nothing happens.
        if (this.borderRadius != borderRadius) {
            this.setBorderRadiusAndShadow(borderRadius = borderRadius, hideSide = hideRadiusSide,
                    color = borderShadowColor, alpha = borderShadowAlpha, elevation = borderShadowElevation)
            return
        }
        if (this.hideRadiusSide == hideRadiusSide) {
            return
        }
        setBorderRadiusAndShadow(borderRadius = borderRadius, hideSide = hideRadiusSide,
                color = borderShadowColor, alpha = borderShadowAlpha, elevation = borderShadowElevation)
    }

    /**
     * Stores the radius, side and all shadow values, then recomputes shouldUseRadiusArray. On API
     * 21 and up it sets the elevation, the shadow colors (API 28 and up only) and a new outline
     * provider, and turns on clipping to the outline whenever the radius is positive or a
     * half-size sentinel. A redraw is requested on every API level, so the pre-21 corner mask also
     * picks up the new radius.
     */
    override fun setBorderRadiusAndShadow(borderRadius: Int, hideSide: Int, @ColorInt color: Int, @FloatRange(from = 0.0, to = 1.0) alpha: Float, elevation: Int) {
        this.borderRadius = borderRadius
        this.hideRadiusSide = hideSide
        this.borderShadowColor = color
        this.borderShadowAlpha = alpha
        this.borderShadowElevation = elevation

        // Must come before the elevation choice below and the outline provider, which both read
        // it.
        shouldUseRadiusArray = isRadiusWithSideHidden()
        if (useFeature()) {
            // A hidden side forces elevation to 0, so no shadow is cast in that mode even with a
            // non-zero borderShadowElevation.
            if (elevation == 0 || shouldUseRadiusArray) {
                setElevation(0f)
            } else {
                setElevation(elevation.toFloat())
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Ambient and spot shadow colors exist only from API 28. On older versions the
                // color is stored but the shadow keeps the platform default.
                outlineAmbientShadowColor = color
                outlineSpotShadowColor = color
            }
            // hideSide is captured from this call, while the radius, insets, padding flag, shadow
            // alpha and elevation are read from the fields each time the outline is rebuilt.
            outlineProvider = object : ViewOutlineProvider() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                override fun getOutline(view: View, outline: Outline) {
                    val width = view.width
                    val height = view.height
                    // Before layout the view has no size; returning here leaves the outline unset
                    // for this pass.
                    if (width == 0 || height == 0) {
                        return
                    }

                    // The radius is capped at half the shorter side: a 200 by 60 view with radius
                    // 40 gives 80 > 60, so the radius becomes 30.
                    var radius = getRealRadius().toFloat()
                    val minSide = Math.min(width, height)
                    if (2 * radius > minSide) {
                        radius = minSide / 2f
                    }

                    if (shouldUseRadiusArray) {
                        // 将隐藏的那条边向外扩展，避免在那条边上产生圆角
                        val scope = radius.toInt()
                        var outlineWidth = width
                        var outlineHeight = height
                        var outlineLeft = 0
                        var outlineTop = 0
                        when (hideSide) {
                            HideRadiusSide.LEFT -> outlineLeft -= scope
                            HideRadiusSide.TOP -> outlineTop -= scope
                            // outlineWidth and outlineHeight are the right and bottom coordinates
                            // of setRoundRect, so adding the radius pushes that edge past the
                            // view.
                            HideRadiusSide.RIGHT -> outlineWidth = width + scope
                            HideRadiusSide.BOTTOM -> outlineHeight = height + scope
                        }
                        outline.setRoundRect(outlineLeft, outlineTop, outlineWidth, outlineHeight, radius)
                        // This branch ignores the outline insets, the padding flag and the shadow
                        // alpha.
                        return
                    }

                    // The insets shrink the outline from each edge, and bottom is kept at least
                    // one pixel below top. A height of 40 with top inset 30 and bottom inset 20
                    // gives max(31, 20) = 31.
                    var left = borderOutlineInsetLeft
                    var top = borderOutlineInsetTop
                    var right = width - borderOutlineInsetRight
                    var bottom = Math.max(top + 1, height - borderOutlineInsetBottom)
                    // Padding is taken off on top of the insets, and right and bottom are each
                    // held at least one pixel past left and top.
                    if (borderOutlineExcludePadding) {
                        left += view.paddingLeft
                        top += view.paddingTop
                        right = Math.max(left + 1, right - view.paddingRight)
                        bottom = Math.max(top + 1, bottom - view.paddingBottom)
                    }
                    //当阴影值为0，的处理
                    outline.alpha = if (borderShadowElevation == 0) 1.0f else borderShadowAlpha

                    // With elevation 0 the outline alpha is fully opaque; otherwise
                    // borderShadowAlpha sets how strong the shadow is. A radius of 0 or less gives
                    // a plain rectangle.
                    if (radius <= 0f) {
                        outline.setRect(left, top, right, bottom)
                    } else {
                        outline.setRoundRect(left, top, right, bottom, radius)
                    }
                }
            }
            // Uses the same radius test as isRadiusWithSideHidden without the side check, so any
            // rounding clips the content, including the extended outline for a hidden side.
            clipToOutline = borderRadius == RADIUS_OF_HALF_VIEW_WIDTH || borderRadius == RADIUS_OF_HALF_VIEW_HEIGHT || borderRadius > 0

        }
        invalidate()
    }

    /**
     * 设置阴影透明度
     *
     * @param borderShadowAlpha
     */
    override fun setBorderShadowAlpha(@FloatRange(from = 0.0, to = 1.0) borderShadowAlpha: Float) {
        // An unchanged alpha returns early. The elevation choice mirrors setBorderRadiusAndShadow,
        // and invalidateOutline makes the provider read the new alpha. Below API 21 only the field
        // changes.
        if (this.borderShadowAlpha == borderShadowAlpha) {
            return
        }
        this.borderShadowAlpha = borderShadowAlpha
        if (useFeature()) {
            if (this.borderShadowElevation == 0 || shouldUseRadiusArray) {
                setElevation(0f)
            } else {
                setElevation(this.borderShadowElevation.toFloat())
            }
            invalidateOutline()
        }
    }

    /**
     * 设置阴影颜色
     *
     * @param borderShadowColor
     */
    override fun setBorderShadowColor(@ColorInt borderShadowColor: Int) {
        // Only the shadow colors are updated; no redraw or outline rebuild is requested. Below API
        // 28 just the field changes.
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
     * 设置阴影层级,设置为0则关闭阴影
     *
     * @param borderShadowElevation
     */
    override fun setBorderShadowElevation(borderShadowElevation: Int) {
        // Zero turns the shadow off by setting elevation to 0, and so does a hidden side. The
        // outline is rebuilt because its alpha depends on whether the elevation is 0.
        if (this.borderShadowElevation == borderShadowElevation) {
            return
        }
        this.borderShadowElevation = borderShadowElevation
        if (useFeature()) {
            if (this.borderShadowElevation == 0 || shouldUseRadiusArray) {
                setElevation(0f)
            } else {
                setElevation(this.borderShadowElevation.toFloat())
            }
            invalidateOutline()
        }

    }

    /**
     * 设置外描边大小
     *
     * @param borderSize
     */
    override fun setBorderSize(borderSize: Int) {
        // A size of 0 or less turns the stroke off in drawRoundBorder and makes hasBorder return
        // false.
        if (this.borderSize == borderSize) {
            return
        }
        this.borderSize = borderSize
        invalidate()
    }

    /**
     * 设置底部分割线透明度 取值范围 0~255
     *
     * @param bottomDividerAlpha
     */
    override fun setBottomDividerAlpha(@IntRange(from = 0, to = 255) bottomDividerAlpha: Int) {
        // The range check runs before the equality check, so an out-of-range value always throws.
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
     * 设置底部分割线颜色
     *
     * @param bottomDividerColor
     */
    override fun setBottomDividerColor(@ColorInt bottomDividerColor: Int) {
        if (this.bottomDividerColor == bottomDividerColor) {
            return
        }
        this.bottomDividerColor = bottomDividerColor
        invalidate()
    }

    /**
     * 设置hint文字大小
     *
     * @param textSize
     * @param hintResId
     */
    fun setHintTextSize(textSize: Int, @StringRes hintResId: Int) {
        // Resolves the string resource and hands it to the CharSequence overload.
        context?.getString(hintResId)?.let { setHintTextSize(textSize, it) }
    }

    /**
     * 设置左分割线透明度 取值范围 0~255
     *
     * @param leftDividerAlpha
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
     * 设置左分割线颜色
     *
     * @param leftDividerColor
     */
    override fun setLeftDividerColor(@ColorInt leftDividerColor: Int) {
        if (this.leftDividerColor == leftDividerColor) {
            return
        }
        this.leftDividerColor = leftDividerColor
        invalidate()
    }

    /**
     * 设置右分割线透明度 取值范围 0~255
     *
     * @param rightDividerAlpha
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
     * 设置右分割线颜色
     *
     * @param rightDividerColor
     */
    override fun setRightDividerColor(@ColorInt rightDividerColor: Int) {
        if (this.rightDividerColor == rightDividerColor) {
            return
        }
        this.rightDividerColor = rightDividerColor
        invalidate()
    }

    /**
     * Read by drawRoundBorder on each draw, so invalidating is enough for the change to show.
     */
    override fun setShowBorderBeforeAndroidL(borderBeforeAndroidL: Boolean) {
        this.showBorderBeforeAndroidL = borderBeforeAndroidL
        invalidate()
    }

    /**
     * 更新底部分割线颜色,高度,左边Margin,右边Margin
     *
     * @param bottomDividerColor
     * @param bottomDividerHeight
     * @param bottomDividerMarginLeft
     * @param bottomDividerMarginRight
     */
    override fun setShowBottomDivider(@ColorInt bottomDividerColor: Int, bottomDividerHeight: Int,
                                      bottomDividerMarginLeft: Int, bottomDividerMarginRight: Int) {
        // Zeroing the other three sizes leaves the bottom divider as the only one drawn. Their
        // colors and insets are kept, so updateLeftDivider and the like can bring them back with a
        // new size.
        this.leftDividerWidth = 0
        this.topDividerHeight = 0
        this.rightDividerWidth = 0
        updateBottomDivider(bottomDividerColor, bottomDividerHeight, bottomDividerMarginLeft, bottomDividerMarginRight)
    }

    /**
     * 更新左分割线颜色,宽度,顶部Margin,底部Margin
     *
     * @param leftDividerColor
     * @param leftDividerWidth
     * @param leftDividerMarginTop
     * @param leftDividerMarginBottom
     */
    override fun setShowLeftDivider(@ColorInt leftDividerColor: Int, leftDividerWidth: Int, leftDividerMarginTop: Int,
                                    leftDividerMarginBottom: Int) {
        // Leaves the left divider as the only one drawn; the other sides keep their colors and
        // insets.
        this.topDividerHeight = 0
        this.rightDividerWidth = 0
        this.bottomDividerHeight = 0
        this.updateLeftDivider(leftDividerColor, leftDividerWidth, leftDividerMarginTop, leftDividerMarginBottom)
    }

    /**
     * 更新右分割线颜色,宽度,顶部Margin,底部Margin
     *
     * @param rightDividerColor
     * @param rightDividerWidth
     * @param rightDividerMarginTop
     * @param rightDividerMarginBottom
     */
    override fun setShowRightDivider(@ColorInt rightDividerColor: Int, rightDividerWidth: Int, rightDividerMarginTop: Int,
                                     rightDividerMarginBottom: Int) {
        // Leaves the right divider as the only one drawn; the other sides keep their colors and
        // insets.
        this.leftDividerWidth = 0
        this.topDividerHeight = 0
        this.bottomDividerHeight = 0
        this.updateRightDivider(rightDividerColor, rightDividerWidth, rightDividerMarginTop, rightDividerMarginBottom)
    }

    /**
     * 更新顶部分割线颜色,高度,左边Margin,右边Margin
     *
     * @param topDividerColor
     * @param topDividerHeight
     * @param topDividerMarginLeft
     * @param topDividerMarginRight
     */
    override fun setShowTopDivider(@ColorInt topDividerColor: Int, topDividerHeight: Int,
                                   topDividerMarginLeft: Int, topDividerMarginRight: Int) {
        // Leaves the top divider as the only one drawn; the other sides keep their colors and
        // insets.
        this.leftDividerWidth = 0
        this.rightDividerWidth = 0
        this.bottomDividerHeight = 0
        this.updateTopDivider(topDividerColor, topDividerHeight, topDividerMarginLeft, topDividerMarginRight)
    }

    /**
     * 设置上分割线透明度 取值范围 0~255
     *
     * @param topDividerAlpha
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
     * 设置上分割线颜色
     *
     * @param topDividerColor
     */
    override fun setTopDividerColor(@ColorInt topDividerColor: Int) {
        if (this.topDividerColor == topDividerColor) {
            return
        }
        this.topDividerColor = topDividerColor
        invalidate()
    }

    /**
     * 更新底部分割线颜色,高度,左边Margin,右边Margin
     * @param bottomDividerColor
     * @param bottomDividerHeight
     * @param bottomDividerMarginLeft
     * @param bottomDividerMarginRight
     */
    override fun updateBottomDivider(@ColorInt bottomDividerColor: Int, bottomDividerHeight: Int, bottomDividerMarginLeft: Int, bottomDividerMarginRight: Int) {
        // Height and insets are not range-checked; a height of 0 or less hides the line, and the
        // other dividers are left as they are.
        this.bottomDividerColor = bottomDividerColor
        this.bottomDividerHeight = bottomDividerHeight
        this.bottomDividerInsetLeft = bottomDividerMarginLeft
        this.bottomDividerInsetRight = bottomDividerMarginRight
        invalidate()
    }

    /**
     * 更新左分割线颜色,宽度,顶部Margin,底部Margin
     *
     * @param leftDividerColor
     * @param leftDividerWidth
     * @param leftDividerMarginTop
     * @param leftDividerMarginBottom
     */
    override fun updateLeftDivider(@ColorInt leftDividerColor: Int, leftDividerWidth: Int, leftDividerMarginTop: Int,
                                   leftDividerMarginBottom: Int) {
        this.leftDividerColor = leftDividerColor
        this.leftDividerWidth = leftDividerWidth
        this.leftDividerInsetTop = leftDividerMarginTop
        this.leftDividerInsetBottom = leftDividerMarginBottom
        invalidate()
    }

    /**
     * 更新右分割线颜色,宽度,顶部Margin,底部Margin
     *
     * @param rightDividerColor
     * @param rightDividerWidth
     * @param rightDividerMarginTop
     * @param rightDividerMarginBottom
     */
    override fun updateRightDivider(@ColorInt rightDividerColor: Int, rightDividerWidth: Int,
                                    rightDividerMarginTop: Int, rightDividerMarginBottom: Int) {
        this.rightDividerColor = rightDividerColor
        this.rightDividerWidth = rightDividerWidth
        this.rightDividerInsetTop = rightDividerMarginTop
        this.rightDividerInsetBottom = rightDividerMarginBottom
        invalidate()
    }

    /**
     * 更新顶部分割线颜色,高度,左边Margin,右边Margin
     *
     * @param topDividerColor
     * @param topDividerHeight
     * @param topDividerMarginLeft
     * @param topDividerMarginRight
     */
    override fun updateTopDivider(@ColorInt topDividerColor: Int, topDividerHeight: Int, topDividerMarginLeft: Int, topDividerMarginRight: Int) {
        this.topDividerColor = topDividerColor
        this.topDividerHeight = topDividerHeight
        this.topDividerInsetLeft = topDividerMarginLeft
        this.topDividerInsetRight = topDividerMarginRight
        invalidate()
    }

    /**
     * Keeps the current shadow color and forwards everything else to the five-argument setup.
     */
    override fun setBorderRadiusAndShadow(borderRadius: Int, hideRadiusSide: Int, @FloatRange(from = 0.0, to = 1.0) borderShadowAlpha: Float, borderShadowElevation: Int) {
        setBorderRadiusAndShadow(borderRadius, hideRadiusSide, borderShadowColor, borderShadowAlpha, borderShadowElevation)
    }

    /**
     * 设置hint 文字大小
     *
     * @param textSize
     * @param text
     */
    fun setHintTextSize(textSize: Int, text: CharSequence) {
        // The span covers the whole hint, and the true flag makes textSize a dp value scaled by
        // screen density rather than raw pixels.
        val spannable = SpannableString(text)
        val sizeSpan = AbsoluteSizeSpan(textSize, true)
        spannable.setSpan(sizeSpan, 0, spannable.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        // The hint is set as a SpannedString copy of the styled text, so the view does not keep
        // the spannable built here.
        hint = SpannedString(spannable)
    }

    /**
     * Negative markers stored in borderRadius. getRealRadius turns them into half the view's width
     * or height at draw and outline time, and isRadiusWithSideHidden and the clipToOutline test
     * treat them like a positive radius.
     */
    companion object {
        /**
         * 根据宽度设置
         */
        private const val RADIUS_OF_HALF_VIEW_WIDTH = -1
        /**
         * 根据高度设置
         */
        private const val RADIUS_OF_HALF_VIEW_HEIGHT = -2

    }


}
