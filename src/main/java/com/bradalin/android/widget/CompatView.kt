/*
 * A plain View that paints optional per-side divider lines, a stroked border with optionally
 * rounded corners, and an optional touch-feedback drawable, all configured from styled attributes
 * or through the CompatStyle setters. The constructor's init reads every attribute, validates the
 * divider alphas, builds the touch drawable and then calls setBorderRadiusAndShadow. That method
 * derives shouldUseRadiusArray and, on API 21 and above, installs elevation, shadow colors, an
 * outline provider and outline clipping. At draw time onDraw may paint the touch layer under the
 * content, and dispatchDraw then paints the dividers, the border and possibly the touch layer on
 * top. Touch events, clicks and long clicks pass through the touch drawable when one is set.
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

/**
 * Can be created with one, two or three arguments; without a style argument the theme attribute
 * R.attr.CompatViewStyle supplies defaults. Besides the CompatStyle and TouchEffect contracts it
 * implements the touch drawable's click interfaces through postPerformClick and
 * postPerformLongClick.
 */
open class CompatView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.CompatViewStyle): View(context, attrs, defStyleAttr), CompatStyle, TouchEffect, TouchEffectDrawable.PerformClicker, TouchEffectDrawable.PerformLongClicker{

    /**===================================================边框属性配置============================================================ */
    //边框阴影
    @ColorInt
    private var borderShadowColor: Int = Color.BLACK                    //阴影默认颜色
    /**
     * Becomes the outline alpha, and so the shadow strength, only when borderShadowElevation is
     * non-zero; with zero elevation getOutline uses 1.
     */
    private var borderShadowAlpha: Float = 0F                           //阴影alpha
    /**
     * Pixel elevation applied to the View on API 21 and above, except when a radius side is
     * hidden, where elevation is forced to 0.
     */
    private var borderShadowElevation: Int = 0                          //阴影elevation
    //outline
    private var borderOutlineInsetLeft: Int = 0                         //外边界left
    /**
     * The four insets shrink the outline rectangle in getOutline; they are ignored while a radius
     * side is hidden.
     */
    private var borderOutlineInsetTop: Int = 0                          //外边界top
    private var borderOutlineInsetRight: Int = 0                        //外边界right
    private var borderOutlineInsetBottom: Int = 0                       //外边界bottom
    /**
     * Also read by drawRoundBorder, so it moves both the outline and the drawn stroke inside the
     * padding.
     */
    private var borderOutlineExcludePadding: Boolean = false            //是否抛开padding区域
    //边框绘制
    @ColorInt
    private var borderColor: Int = Color.TRANSPARENT                    //边框颜色（未设置则取透明色）
    /**
     * Besides a pixel radius this may hold RADIUS_OF_HALF_VIEW_HEIGHT or
     * RADIUS_OF_HALF_VIEW_WIDTH; resolve it through getRealRadius before using it as a length.
     */
    private var borderRadius: Int = 0                                   //边框radius
    /**
     * Stroke width in pixels; hasBorder reports true for any positive value, and drawRoundBorder
     * skips the inner stroke when it is zero or below.
     */
    private var borderSize: Int = 1                                     //边框宽度
    /**
     * drawRoundBorder reads this as: when true and running on API 21 or higher with a non-zero
     * shadow elevation, draw no border at all.
     */
    private var showBorderBeforeAndroidL: Boolean = true                //是否仅在Android Lolliop前展示边框
    /**
     * Painted only into the corner areas outside the rounded border, and only below API 21.
     */
    private var borderOuterNormalColor: Int = Color.TRANSPARENT         //边框之外范围颜色
    /**
     * Compared against the HideRadiusSide constants; it only has an effect while the radius is a
     * sentinel or positive, see isRadiusWithSideHidden.
     */
    private var hideRadiusSide: Int = 0                                 //圆角隐藏的边（1：左，2：上，3：右，4：下）
    //边框绘制相关缓存（缓存相关对象，避免反复创建新对象）
    private val borderClipPaint: Paint by lazy {
        // Shared by the outer corner fill and the inner stroke, so each use sets color and style
        // again, and the xfermode is removed right after the corner fill.
        Paint().apply {
            isAntiAlias = true
            isDither = true
        }
    }
    /**
     * DST_OUT clears the layer wherever the source shape is drawn, which cuts the rounded
     * rectangle out of the outer fill.
     */
    private val borderMode: PorterDuffXfermode by lazy {
        PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }
    /**
     * Per-corner radii as x/y pairs in the order Path.addRoundRect expects: top-left, top-right,
     * bottom-right, bottom-left.
     */
    private val borderRadiusArray by lazy {
        FloatArray(8)
    }
    /**
     * Reused by every border draw to avoid allocating per frame; borderPath is reset before each
     * use in drawRoundRect.
     */
    private val borderRect: RectF by lazy { RectF() }
    private val borderPath: Path by lazy { Path() }
    /**===================================================分割线属性配置============================================================ */
    //左侧分割线的宽度（未设置则取0，默认不显示）
    private var leftDividerWidth: Int = 0
    //左侧分割线的颜色（未设置则取GRAY）
    @ColorInt
    private var leftDividerColor: Int = Color.GRAY
    //左侧分割线的透明度（未设置则取255）
    private var leftDividerAlpha: Int = 255
    //左侧分割线顶部的内间距（未设置则为0）
    private var leftDividerInsetTop: Int = 0
    //左侧分割线底部的内间距（未设置则为0）
    private var leftDividerInsetBottom: Int = 0
    //上方分割线的高度（未设置则取0，默认不显示）
    private var topDividerHeight: Int = 0
    //上方分割线的颜色（未设置则取GRAY）
    @ColorInt
    private var topDividerColor: Int = Color.GRAY
    //上方分割线的透明度（未设置则取255）
    private var topDividerAlpha: Int = 255
    //上方分割线左侧的内间距（未设置则为0）
    private var topDividerInsetLeft: Int = 0
    //上方分割线右侧的内间距（未设置则为0）
    private var topDividerInsetRight: Int = 0
    //右侧分割线的宽度（未设置则取0，默认不显示）
    private var rightDividerWidth: Int = 0
    //右侧分割线的颜色（未设置则取GRAY）
    @ColorInt
    private var rightDividerColor: Int = Color.GRAY
    //右侧分割线的透明度（未设置则取255）
    private var rightDividerAlpha: Int = 255
    //右侧分割线顶部的内间距（未设置则为0）
    private var rightDividerInsetTop: Int = 0
    //右侧分割线底部的内间距（未设置则为0）
    private var rightDividerInsetBottom: Int = 0
    //下方分割线的高度（未设置则取0，默认不显示）
    private var bottomDividerHeight: Int = 0
    //下方分割线的颜色（未设置则取GRAY）
    @ColorInt
    private var bottomDividerColor: Int = Color.GRAY
    //下方分割线的透明度（未设置则取255）
    private var bottomDividerAlpha: Int = 255
    //下方分割线左侧的内间距（未设置则为0）
    private var bottomDividerInsetLeft: Int = 0
    //下方分割线右侧的内间距（未设置则为0）
    private var bottomDividerInsetRight: Int = 0
    //分割线绘制相关缓存（缓存相关对象，避免反复创建新对象）
    private val dividerPaint by lazy {
        // One paint serves all four dividers; each branch in drawDividers sets stroke width, color
        // and then alpha before drawing.
        Paint()
            .apply {
                isAntiAlias = true
                isDither = true
            }
    }
    
    
    /**===================================================触摸属性配置============================================================ */
    //触摸控制层
    private var touchEffectDrawable: TouchEffectDrawable? = null
    //触摸模拟颜色
    @ColorInt
    private var touchColor = 0x30000000
    //触摸动画时长比例
    private var touchDurationRate = 0.5F
    //触摸事件拦截
    private var interceptEventType = 1
    //触摸效果样式（1：内容之前绘制，2：内容之后绘制）
    private var touchStyleType = 1
    //触摸效果类型（0则不启用触摸效果）
    private var touchEffectType = 0
    //触摸圆角半径
    private var touchTopLeftRadius = 0                    //左上圆角
    /**
     * Each corner falls back to the shared touch radius attribute in init and is handed to the
     * clip factory in top-left, top-right, bottom-right, bottom-left order.
     */
    private var touchTopRightRadius = 0                   //右上圆角
    private var touchBottomLeftRadius = 0                 //左下圆角
    private var touchBottomRightRadius = 0                //右下圆角
    
    /**=========================================================Drawing=================================================== */
    /**
     * 是否使用border radius的数组形式
     */
    private var shouldUseRadiusArray = false

    /**
     * Runs after the property initializers above it, since Kotlin initializes in declaration
     * order; a property with an initializer placed below this block would overwrite what init
     * assigns. shouldUseRadiusArray is set only by setBorderRadiusAndShadow, which init calls
     * last.
     */
    init {
        init(context, attrs, defStyleAttr)
    }
    
    /**
     * 分割线绘制
     */
    private fun drawDividers(canvas: Canvas, width: Int, height: Int) {
        // Nothing to draw when every divider thickness is zero or negative; returning here also
        // skips the canvas save.
        if (leftDividerWidth <= 0 && topDividerHeight <= 0 && rightDividerWidth <= 0 && bottomDividerHeight <= 0) {
            return
        }
        // Saved so the scroll translation below does not leak into the border and content drawn
        // afterwards.
        canvas.save()
        //当前的View可能是带scroll的view,因此，绘制文本应该显示在可视区域，需要加上偏移量
        canvas.translate(scrollX.toFloat(), scrollY.toFloat())
        //左侧分割线
        if (leftDividerWidth > 0) {
            // Alpha is set after color because Paint.setColor also replaces the alpha with the
            // color's own alpha.
            dividerPaint.strokeWidth = leftDividerWidth.toFloat()
            dividerPaint.color = leftDividerColor
            dividerPaint.alpha = leftDividerAlpha
            // The stroke is centred on the line, so drawing at half the width keeps it inside the
            // view: width 4 gives x = 2 and a stroke covering 0 to 4.
            val x = (leftDividerWidth / 2f)
            canvas.drawLine(x, leftDividerInsetTop.toFloat(), x, (height - leftDividerInsetBottom).toFloat(), dividerPaint)
        }
        //上方分割线
        if (topDividerHeight > 0) {
            dividerPaint.strokeWidth = topDividerHeight.toFloat()
            dividerPaint.color = topDividerColor
            dividerPaint.alpha = topDividerAlpha
            // Same centring rule as the left divider, applied along the top edge.
            val y = (topDividerHeight / 2f)
            canvas.drawLine(topDividerInsetLeft.toFloat(), y, (width - topDividerInsetRight).toFloat(), y, dividerPaint)
        }
        //右侧分割线
        if (rightDividerWidth > 0) {
            dividerPaint.strokeWidth = rightDividerWidth.toFloat()
            dividerPaint.color = rightDividerColor
            dividerPaint.alpha = rightDividerAlpha
            // Centre line mirrored from the right edge and floored to a whole pixel: view width
            // 100 and divider 3 give floor(98.5) = 98, so the stroke spans 96.5 to 99.5.
            val x = Math.floor(width - (rightDividerWidth / 2f).toDouble())
            canvas.drawLine(x.toFloat(), rightDividerInsetTop.toFloat(), x.toFloat(), (height - rightDividerInsetBottom).toFloat(), dividerPaint)
        }
        //底部分割线
        if (bottomDividerHeight > 0) {
            dividerPaint.strokeWidth = bottomDividerHeight.toFloat()
            dividerPaint.color = bottomDividerColor
            dividerPaint.alpha = bottomDividerAlpha
            // Same mirrored, floored placement for the bottom edge: height 48 and divider 2 give y
            // = 47, a stroke from 46 to 48.
            val y = Math.floor(height - (bottomDividerHeight / 2f).toDouble())
            canvas.drawLine(bottomDividerInsetLeft.toFloat(), y.toFloat(), (width - bottomDividerInsetRight).toFloat(), y.toFloat(), dividerPaint)
        }
        canvas.restore()
    }
    /**
     * 圆角边框绘制，需要注意与 setBorderRadius() 联动
     */
    private fun drawRoundBorder(canvas: Canvas) {
        // Sentinels are resolved first, so a half-height radius on a 48px tall view counts as 24
        // in the checks below.
        val radius = getRealRadius()
        // The corner fill is only needed below API 21 and with a real radius; on API 21 and above
        // setBorderRadiusAndShadow turns on clipToOutline for these radii instead.
        val needDrawOuterStroke = radius > 0 && !useFeature() && borderOuterNormalColor != Color.TRANSPARENT
        val needDrawInnerStroke = borderSize > 0 && borderColor != Color.TRANSPARENT
        if (!needDrawOuterStroke && !needDrawInnerStroke) {
            return
        }
        // When the flag is true, the whole border is skipped on API 21+ as long as a shadow
        // elevation is set.
        if (showBorderBeforeAndroidL && useFeature() && borderShadowElevation != 0) {
            // This return happens before any canvas state change, so nothing needs restoring.
            return
        }

        val width = canvas.width
        val height = canvas.height
        // Matched by the final restore; the restoreToCount inside the outer-stroke branch only
        // pops the extra layer.
        canvas.save()
        //当前的View可能是带scroll的view,因此，绘制文本应该显示在可视区域，需要加上偏移量
        canvas.translate(scrollX.toFloat(), scrollY.toFloat())
        //矩形内描边
        val inset = borderSize / 2F
        // The rectangle is inset by half the stroke so the whole stroke stays inside the bounds:
        // borderSize 2 on a 100 by 50 canvas gives (1, 1, 99, 49).
        if (borderOutlineExcludePadding) {
            borderRect.set(paddingLeft + inset, paddingTop + inset,
                width.toFloat() - paddingRight - inset, height.toFloat() - paddingBottom - inset)
        } else {
            borderRect.set(inset, inset, width.toFloat() - inset, height.toFloat() - inset)
        }

        // Only used when a side is hidden; otherwise one radius for all corners goes to the canvas
        // round-rect calls.
        if (shouldUseRadiusArray) {
            // The array is cached across frames, so it is cleared before the chosen corners are
            // written; corners left at 0 stay square.
            borderRadiusArray.fill(0F)
            when (hideRadiusSide) {
                // Indices 2 to 5 are the top-right and bottom-right corners, so only the right
                // side is rounded.
                HideRadiusSide.LEFT -> radius.toFloat().apply {
                    borderRadiusArray[2] = this
                    borderRadiusArray[3] = this
                    borderRadiusArray[4] = this
                    borderRadiusArray[5] = this
                }
                // Indices 0, 1, 6 and 7 are top-left and bottom-left, so only the left side is
                // rounded.
                HideRadiusSide.RIGHT -> radius.toFloat().apply {
                    borderRadiusArray[0] = this
                    borderRadiusArray[1] = this
                    borderRadiusArray[6] = this
                    borderRadiusArray[7] = this
                }
                // Indices 4 to 7 are bottom-right and bottom-left, so only the bottom side is
                // rounded.
                HideRadiusSide.TOP -> radius.toFloat().apply {
                    borderRadiusArray[4] = this
                    borderRadiusArray[5] = this
                    borderRadiusArray[6] = this
                    borderRadiusArray[7] = this
                }
                // Indices 0 to 3 are top-left and top-right, so only the top side is rounded.
                HideRadiusSide.BOTTOM -> radius.toFloat().apply {
                    borderRadiusArray[0] = this
                    borderRadiusArray[1] = this
                    borderRadiusArray[2] = this
                    borderRadiusArray[3] = this
                }
                else -> //ignored
                    Unit
            }
        }

        //外边框描边
        if (needDrawOuterStroke) {
            // An offscreen layer makes DST_OUT erase only the fill drawn here and not the content
            // already on the canvas.
            val saveCount = canvas.saveLayer(0F, 0F, width.toFloat(), height.toFloat(), null)
            // Fill the whole layer with the outer color; the rounded rectangle drawn next punches
            // its inside out, leaving the color only in the corners.
            canvas.drawColor(borderOuterNormalColor)
            borderClipPaint.color = borderOuterNormalColor
            borderClipPaint.style = Paint.Style.FILL
            borderClipPaint.xfermode = borderMode
            if (shouldUseRadiusArray) {
                drawRoundRect(canvas, borderRect, borderRadiusArray, borderClipPaint)
            } else {
                canvas.drawRoundRect(borderRect, radius.toFloat(), radius.toFloat(), borderClipPaint)
            }
            // Cleared because the same paint draws the inner stroke next, which must paint
            // normally.
            borderClipPaint.xfermode = null
            // Composites the layer, now holding only the corner color, onto the canvas.
            canvas.restoreToCount(saveCount)
        }
        //内边框描边
        if (needDrawInnerStroke) {
            borderClipPaint.color = borderColor
            borderClipPaint.strokeWidth = borderSize.toFloat()
            borderClipPaint.style = Paint.Style.STROKE
            if (shouldUseRadiusArray) {
                drawRoundRect(canvas, borderRect, borderRadiusArray, borderClipPaint)
            } else {
                // With no radius a plain rectangle is stroked; a sentinel radius has already been
                // resolved to a length by getRealRadius.
                if (radius <= 0) {
                    canvas.drawRect(borderRect, borderClipPaint)
                } else {
                    canvas.drawRoundRect(borderRect, radius.toFloat(), radius.toFloat(), borderClipPaint)
                }
            }
        }
        canvas.restore()
    }
    /**
     * Draws a rectangle with per-corner radii through the cached path; the path is reset first so
     * shapes from earlier frames do not accumulate.
     */
    private fun drawRoundRect(canvas: Canvas, rect: RectF, radii: FloatArray, paint: Paint) {
        borderPath.reset()
        borderPath.addRoundRect(rect, radii, Path.Direction.CW)
        canvas.drawPath(borderPath, paint)
    }

    /**
     * Translates the two negative sentinels into half the current height or width; any other
     * value, including 0, is returned unchanged. Before layout height and width are 0, so a
     * sentinel then yields 0.
     */
    private fun getRealRadius(): Int {
        return when(borderRadius) {
            RADIUS_OF_HALF_VIEW_HEIGHT -> height/2
            RADIUS_OF_HALF_VIEW_WIDTH -> width/2
            else -> borderRadius
        }
    }
    
    /**==========================================================Core================================================================= */
    /**
     * 真正初始化的地方
     */
    private fun init(context: Context, attr: AttributeSet?, defStyle: Int) {
        // 初始化所有属性
        val array = context.obtainStyledAttributes(attr, R.styleable.CompatView, defStyle, 0)
        // Each attribute defaults to the field's current value, so an absent attribute keeps the
        // initializer's default.
        borderShadowColor = array.getColor(R.styleable.CompatView_ui_compat_border_shadow_color, borderShadowColor)
        borderShadowAlpha = array.getFloat(R.styleable.CompatView_ui_compat_border_shadow_alpha, borderShadowAlpha)
        borderShadowElevation = array.getDimensionPixelSize(R.styleable.CompatView_ui_compat_border_shadow_elevation, borderShadowElevation)
        borderOutlineInsetLeft = array.getDimensionPixelSize(R.styleable.CompatView_ui_compat_border_outline_inset_left, borderOutlineInsetLeft)
        borderOutlineInsetTop = array.getDimensionPixelSize(R.styleable.CompatView_ui_compat_border_outline_inset_top, borderOutlineInsetTop)
        borderOutlineInsetRight = array.getDimensionPixelSize(R.styleable.CompatView_ui_compat_border_outline_inset_right, borderOutlineInsetRight)
        borderOutlineInsetBottom = array.getDimensionPixelSize(R.styleable.CompatView_ui_compat_border_outline_inset_bottom, borderOutlineInsetBottom)
        borderOutlineExcludePadding = array.getBoolean(R.styleable.CompatView_ui_compat_border_outline_exclude_padding, borderOutlineExcludePadding)
        borderColor = array.getColor(R.styleable.CompatView_ui_compat_border_color, borderColor)
        borderRadius = array.getDimensionPixelSize(R.styleable.CompatView_ui_compat_border_radius, borderRadius)
        borderSize = array.getDimensionPixelSize(R.styleable.CompatView_ui_compat_border_size, borderSize)
        showBorderBeforeAndroidL = array.getBoolean(R.styleable.CompatView_ui_compat_show_border_only_before_L, showBorderBeforeAndroidL)
        borderOuterNormalColor = array.getColor(R.styleable.CompatView_ui_compat_border_outer_normal_color, borderOuterNormalColor)
        hideRadiusSide = array.getInt(R.styleable.CompatView_ui_compat_border_hide_radius_side, hideRadiusSide)
        // 左侧分割线的颜色
        leftDividerColor = array.getColor(R.styleable.CompatView_ui_compat_left_divider_color, leftDividerColor)
        // 左侧分割线的粗细
        leftDividerWidth = array.getDimensionPixelSize(R.styleable.CompatView_ui_compat_left_divider_width, leftDividerWidth)
        // 左侧分割线的颜色透明度
        leftDividerAlpha = array.getInteger(R.styleable.CompatView_ui_compat_left_divider_alpha, leftDividerAlpha)
        // 左侧分割线顶部的内间距
        leftDividerInsetTop = array.getDimensionPixelSize(R.styleable.CompatView_ui_compat_left_divider_inset_top, leftDividerInsetTop)
        // 左侧分割线底部的内间距
        leftDividerInsetBottom = array.getDimensionPixelSize(R.styleable.CompatView_ui_compat_left_divider_inset_bottom, leftDividerInsetBottom)
        // 上方分割线的颜色
        topDividerColor = array.getColor(R.styleable.CompatView_ui_compat_top_divider_color, topDividerColor)
        // 上方分割线的粗细
        topDividerHeight = array.getDimensionPixelSize(R.styleable.CompatView_ui_compat_top_divider_height, topDividerHeight)
        // 上方分割线的颜色透明度
        topDividerAlpha = array.getInteger(R.styleable.CompatView_ui_compat_top_divider_alpha, topDividerAlpha)
        // 上方分割线左侧的内间距
        topDividerInsetLeft = array.getDimensionPixelSize(R.styleable.CompatView_ui_compat_top_divider_inset_left, topDividerInsetLeft)
        // 上方分割线右侧的内间距
        topDividerInsetRight = array.getDimensionPixelSize(R.styleable.CompatView_ui_compat_top_divider_inset_right, topDividerInsetRight)
        // 右侧分割线的颜色
        rightDividerColor = array.getColor(R.styleable.CompatView_ui_compat_right_divider_color, rightDividerColor)
        // 右侧分割线的粗细
        rightDividerWidth = array.getDimensionPixelSize(R.styleable.CompatView_ui_compat_right_divider_width, rightDividerWidth)
        // 右侧分割线的颜色透明度
        rightDividerAlpha = array.getInteger(R.styleable.CompatView_ui_compat_right_divider_alpha, rightDividerAlpha)
        // 右侧分割线顶部的内间距
        rightDividerInsetTop = array.getDimensionPixelSize(R.styleable.CompatView_ui_compat_right_divider_inset_top, rightDividerInsetTop)
        // 右侧分割线底部的内间距
        rightDividerInsetBottom = array.getDimensionPixelSize(R.styleable.CompatView_ui_compat_right_divider_inset_bottom, rightDividerInsetBottom)
        // 下方分割线的颜色
        bottomDividerColor = array.getColor(R.styleable.CompatView_ui_compat_bottom_divider_color, bottomDividerColor)
        // 下方分割线的粗细
        bottomDividerHeight = array.getDimensionPixelSize(R.styleable.CompatView_ui_compat_bottom_divider_height, bottomDividerHeight)
        // 下方分割线的颜色透明度
        bottomDividerAlpha = array.getInteger(R.styleable.CompatView_ui_compat_bottom_divider_alpha, bottomDividerAlpha)
        // 下方分割线左侧的内间距
        bottomDividerInsetLeft = array.getDimensionPixelSize(R.styleable.CompatView_ui_compat_bottom_divider_inset_left, bottomDividerInsetLeft)
        // 下方分割线右侧的内间距
        bottomDividerInsetRight = array.getDimensionPixelSize(R.styleable.CompatView_ui_compat_bottom_divider_inset_right, bottomDividerInsetRight)
        
        touchColor = array.getColor(R.styleable.CompatView_ui_compat_touch_color, touchColor)
        // A shared radius that each of the four corner attributes falls back to when not set
        // individually.
        val tempRadius = array.getDimensionPixelSize(R.styleable.CompatView_ui_compat_touch_radius, 0)
        touchTopLeftRadius = array.getDimensionPixelSize(R.styleable.CompatView_ui_compat_touch_top_left_radius, tempRadius)
        touchTopRightRadius = array.getDimensionPixelSize(R.styleable.CompatView_ui_compat_touch_top_right_radius, tempRadius)
        touchBottomLeftRadius = array.getDimensionPixelSize(R.styleable.CompatView_ui_compat_touch_bottom_left_radius, tempRadius)
        touchBottomRightRadius = array.getDimensionPixelSize(R.styleable.CompatView_ui_compat_touch_bottom_right_radius, tempRadius)
        touchDurationRate = array.getFloat(R.styleable.CompatView_ui_compat_touch_duration_rate, touchDurationRate)
        // Checked against TouchEffectType.NONE below; with that value no touch drawable is
        // created.
        touchEffectType = array.getInt(R.styleable.CompatView_ui_compat_touch_effect, touchEffectType)
        interceptEventType = array.getInt(R.styleable.CompatView_ui_compat_touch_intercept_event, interceptEventType)
        touchStyleType = array.getInt(R.styleable.CompatView_ui_compat_touch_style, touchStyleType)

        //回收
        array.recycle()
        //校验分割线
        if (leftDividerAlpha < 0 || leftDividerAlpha > 255) {
            // Validation runs after recycle since it only reads fields; an out-of-range alpha from
            // XML aborts construction with CompatException.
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
        //初始化触摸drawable
        if (touchEffectType != TouchEffectType.NONE) {
            // Built only when a touch effect is chosen; the same touchDurationRate drives both the
            // enter and the exit animation.
            val effectDrawable = TouchEffectDrawable()
            effectDrawable.setColor(touchColor)
            effectDrawable.setTouchEffect(EffectFactory.creator(touchEffectType))
            effectDrawable.setEnterAnimationDuration(touchDurationRate)
            effectDrawable.setExitAnimationDuration(touchDurationRate)
            effectDrawable.setInterceptEventType(interceptEventType)
            // Skipped in edit mode, so a preview drawable has no corner clip.
            if (!isInEditMode) {
                // Radii are x/y pairs for top-left, top-right, bottom-right, bottom-left, the same
                // layout as borderRadiusArray.
                val cornerArray = floatArrayOf(touchTopLeftRadius.toFloat(), touchTopLeftRadius.toFloat(), touchTopRightRadius.toFloat(), touchTopRightRadius.toFloat(), touchBottomRightRadius.toFloat(),
                    touchBottomRightRadius.toFloat(), touchBottomLeftRadius.toFloat(), touchBottomLeftRadius.toFloat())
                effectDrawable.setClipFactory(ClipFilletFactory(cornerArray))
            }
            // Also switches the view to a software layer and makes this view the drawable's
            // callback.
            setTouchEffectDrawable(effectDrawable)
        }
        //执行圆角边框和阴影逻辑
        setBorderRadiusAndShadow(borderRadius,
            hideRadiusSide,
            borderShadowAlpha,
            borderShadowElevation)
    }
    /**
     * 是否有圆角和隐藏其中一边的情况
     */
    private fun isRadiusWithSideHidden(): Boolean {
        // A sentinel or positive radius counts; with radius 0 a hidden side has nothing to hide
        // and the ordinary outline path is used.
        if ((borderRadius == RADIUS_OF_HALF_VIEW_HEIGHT
                || borderRadius == RADIUS_OF_HALF_VIEW_WIDTH
                || borderRadius > 0) && hideRadiusSide != HideRadiusSide.NONE) {
            return true
        }
        return false
    }
    @SuppressLint("AnnotateVersionCheck", "ObsoleteSdkInt")
    private fun useFeature(): Boolean {
        // Gates the uses of elevation, outline providers and clipToOutline, which need API 21.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    }

    /**
     * @see [CompatStyle.getBorderRadius]
     */
    override fun getBorderRadius(): Int {
        // Returns the stored value, which may be a sentinel rather than a pixel radius.
        return borderRadius
    }

    /**
     * @see [CompatStyle.getBorderHideRadiusSide]
     */
    override fun getBorderHideRadiusSide(): Int {
        return hideRadiusSide
    }

    /**
     * @see [CompatStyle.getBorderShadowAlpha]
     */
    override fun getBorderShadowAlpha(): Float {
        return borderShadowAlpha
    }

    /**
     * @see [CompatStyle.getBorderShadowColor]
     */
    @ColorInt
    override fun getBorderShadowColor(): Int {
        return borderShadowColor
    }

    /**
     * @see [CompatStyle.getBorderShadowElevation]
     */
    override fun getBorderShadowElevation(): Int {
        return borderShadowElevation
    }

    override fun getTouchEffectDrawable(): TouchEffectDrawable? {
        return touchEffectDrawable
    }

    /**
     * @see [CompatStyle.hasBorder]
     */
    override fun hasBorder(): Boolean {
        // Only the width is checked; with a transparent borderColor this still reports a border
        // although nothing is stroked.
        return borderSize > 0
    }

    /**
     * @see [CompatStyle.hasBottomDivider]
     */
    override fun hasBottomDivider(): Boolean {
        return bottomDividerHeight > 0
    }

    /**
     * @see [CompatStyle.hasLeftDivider]
     */
    override fun hasLeftDivider(): Boolean {
        return leftDividerWidth > 0
    }

    /**
     * @see [CompatStyle.hasRightDivider]
     */
    override fun hasRightDivider(): Boolean {
        return rightDividerWidth > 0
    }

    /**
     * @see [CompatStyle.hasTopDivider]
     */
    override fun hasTopDivider(): Boolean {
        return topDividerHeight > 0
    }
    /**
     * 绘制分割线、边框，并在内容之后绘制触摸图层
     */
    public override fun dispatchDraw(canvas: Canvas?) {
        // Uses the same lock as onDraw.
        synchronized(this) {
            canvas ?: return
            // View.draw calls onDraw before dispatchDraw, so dividers and border paint over this
            // view's own content, and the foreground touch layer over everything.
            drawDividers(canvas, width, height)
            drawRoundBorder(canvas)
            super.dispatchDraw(canvas)
            //触摸图层
            if (touchStyleType == TouchStyleType.FOREGROUND) {
                touchEffectDrawable?.draw(canvas)
            }
        }
    }

    /**
     * 在内容之前绘制触摸图层
     */
    public override fun onDraw(canvas: Canvas?) {
        synchronized(this) {
            canvas?:return
            // The background style draws the touch layer first so the content from super.onDraw
            // covers it.
            if (touchStyleType == TouchStyleType.BACKGROUND) {
                touchEffectDrawable?.draw(canvas)
            }
            super.onDraw(canvas)
        }
    }

    /**
     * 尺寸变化回调
     */
    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Keeps the touch drawable's bounds equal to the view, since setTouchEffectDrawable may
        // have sized it to 0 by 0 before layout.
        super.onSizeChanged(w, h, oldw, oldh)
        //同步touchEffectDrawable尺寸
        touchEffectDrawable?.setBounds(0, 0, w, h)
    }

    /**
     * 触摸连接
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The drawable sees the event only when the view consumed it, which for a plain View
        // requires it to be clickable or long-clickable, and only while enabled.
        val result = super.onTouchEvent(event)
        if (result && touchEffectDrawable != null && isEnabled) {
            touchEffectDrawable!!.onTouchEvent(event)
        }
        return result
    }

    /**
     * 点击回调
     */
    override fun performClick(): Boolean {
        return if (touchEffectDrawable != null) {
            // The drawable is asked first; only if it returns true does super.performClick run the
            // listener, because && short-circuits, and false is returned otherwise.
            touchEffectDrawable!!.performClick(this) && super.performClick()
        } else {
            super.performClick()
        }
    }

    /**
     * 长按回调
     */
    override fun performLongClick(): Boolean {
        return if (touchEffectDrawable != null) {
            // Same gating as performClick, for long clicks.
            touchEffectDrawable!!.performLongClick(this) && super.performLongClick()
        } else {
            super.performLongClick()
        }
    }

    /**
     * post延迟触发逻辑
     */
    override fun postPerformClick() {
        // post returns false when the runnable could not be queued, in which case the click runs
        // at once on the calling thread.
        if (!post { performClick() }) {
            performClick()
        }
    }

    /**
     * post延迟触发逻辑
     */
    override fun postPerformLongClick() {
        // Same fallback as postPerformClick, for long clicks.
        if (!post { performLongClick() }) {
            performLongClick()
        }
    }

    /**
     * @see [CompatStyle.setBorderColor]
     */
    override fun setBorderColor(@ColorInt color: Int) {
        borderColor = color
        invalidate()
    }

    /**
     * @see [CompatStyle.setBorderHideRadiusSide]
     */
    override fun setBorderHideRadiusSide(side: Int) {
        // Passing the current side is a no-op; otherwise the whole radius, elevation and outline
        // setup is redone with the new side.
        if (hideRadiusSide == side) {
            return
        }
        setBorderRadiusAndShadow(borderRadius,
            side,
            borderShadowAlpha,
            borderShadowElevation)
    }

    /**
     * @see [CompatStyle.setBorderOuterNormalColor]
     */
    override fun setBorderOuterNormalColor(@ColorInt color: Int) {
        borderOuterNormalColor = color
        invalidate()
    }

    /**
     * @see [CompatStyle.setBorderOutlineExcludePadding]
     */
    override fun setBorderOutlineExcludePadding(excludePadding: Boolean) {
        // Below API 21 the call is ignored, so drawRoundBorder keeps the value read from
        // attributes.
        if (useFeature()) {
            borderOutlineExcludePadding = excludePadding
            invalidateOutline()
        }
    }

    /**
     * @see [CompatStyle.setBorderOutlineInset]
     */
    override fun setBorderOutlineInset(left: Int, top: Int, right: Int, bottom: Int) {
        // Ignored below API 21; the insets affect only the outline, not the drawn stroke.
        if (useFeature()) {
            borderOutlineInsetLeft = left
            borderOutlineInsetTop = top
            borderOutlineInsetRight = right
            borderOutlineInsetBottom = bottom
            invalidateOutline()
        }
    }

    /**
     * @see [CompatStyle.setBorderRadius]
     */
    override fun setBorderRadius(radius: Int) {
        if (borderRadius != radius) {
            // Keeps the current hidden side and shadow settings.
            setBorderRadiusAndShadow(radius, borderShadowAlpha, borderShadowElevation)
        }
    }

    /**
     * @see [CompatStyle.setBorderRadius]
     */
    override fun setBorderRadius(radius: Int, side: Int) {
        if (borderRadius == radius
            && hideRadiusSide == side) {
            return
        }
        setBorderRadiusAndShadow(radius, side, borderShadowAlpha, borderShadowElevation)
    }

    override fun setBorderRadiusAndShadow(radius: Int,
        @FloatRange(from = 0.0, to = 1.0) alpha: Float,
        elevation: Int) {
        // Delegates with the current hidden side.
        setBorderRadiusAndShadow(radius, hideRadiusSide, alpha, elevation)
    }

    /**
     * @see [CompatStyle.setBorderRadiusAndShadow]
     */
    override fun setBorderRadiusAndShadow(radius: Int,
        hideRadiusSide: Int,
        @FloatRange(from = 0.0, to = 1.0) alpha: Float,
        elevation: Int) {
        // Delegates with the current shadow color.
        setBorderRadiusAndShadow(radius, hideRadiusSide, borderShadowColor, alpha, elevation)
    }

    /**
     * Every radius and shadow setter ends here: it stores all values, re-derives
     * shouldUseRadiusArray and, on API 21 and above, rebuilds elevation, shadow colors, the
     * outline provider and clipping before redrawing.
     */
    override fun setBorderRadiusAndShadow(borderRadius: Int,
        hideRadiusSide: Int,
        @ColorInt borderShadowColor: Int,
        @FloatRange(from = 0.0, to = 1.0) borderShadowAlpha: Float,
        borderShadowElevation: Int) {
        this.borderRadius = borderRadius
        this.hideRadiusSide = hideRadiusSide
        this.borderShadowColor = borderShadowColor
        this.borderShadowAlpha = borderShadowAlpha
        this.borderShadowElevation = borderShadowElevation

        // Must follow the stores above, since isRadiusWithSideHidden reads borderRadius and
        // hideRadiusSide.
        shouldUseRadiusArray = isRadiusWithSideHidden()

        if (useFeature()) {
            // With a hidden side the outline is pushed past the view edge, so elevation is dropped
            // to 0 and no shadow is cast.
            if (borderShadowElevation != 0 && !shouldUseRadiusArray) {
                elevation = borderShadowElevation.toFloat()
            } else {
                elevation = 0F
            }

            // The shadow color properties exist only from API 28; below that the platform default
            // shadow color stays.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                outlineAmbientShadowColor = borderShadowColor
                outlineSpotShadowColor = borderShadowColor
            }

            outlineProvider = object : ViewOutlineProvider() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                override fun getOutline(view: View, outline: Outline) {
                    var w = view.width
                    var h = view.height
                    // Before layout the size is 0 and nothing is set on the outline.
                    if (w == 0 || h == 0) {
                        return
                    }
                    val radius = getRealRadius().toFloat()
                    //圆角半径不超过短边的一半
                    val outlineRadius = if (2 * radius > Math.min(w, h)) {
                        // Clamp the radius to half the shorter side: 100 by 40 with radius 30
                        // gives 2 * 30 = 60 > 40, so 20 is used.
                        Math.min(w, h) / 2F
                    } else {
                        radius
                    }
                    // This branch ignores the insets, padding exclusion and outline alpha.
                    if (shouldUseRadiusArray) {
                        var x = 0
                        var y = 0
                        //将隐藏的一边移出可视区域
                        when (hideRadiusSide) {
                            // Starting the rectangle one radius left of the view puts the left
                            // corners outside the clip, so the left edge looks square: radius 20
                            // gives x = -20.
                            HideRadiusSide.LEFT -> x = 0 - outlineRadius.toInt()
                            // Extending the right edge by the radius pushes the right corners
                            // outside the view.
                            HideRadiusSide.RIGHT -> w += outlineRadius.toInt()
                            // Starting one radius above the view hides the top corners.
                            HideRadiusSide.TOP -> y = 0 - outlineRadius.toInt()
                            // Extending the bottom by the radius hides the bottom corners.
                            HideRadiusSide.BOTTOM -> h += outlineRadius.toInt()
                            else -> //ignored
                            Unit
                        }
                        outline.setRoundRect(x, y, w, h, outlineRadius)
                        return
                    }
                    var left = borderOutlineInsetLeft
                    var top = borderOutlineInsetTop
                    var right = w - borderOutlineInsetRight
                    // bottom is kept at least one pixel below top, so large insets do not collapse
                    // the outline height to zero.
                    var bottom = Math.max(top + 1, h - borderOutlineInsetBottom)
                    if (borderOutlineExcludePadding) {
                        left += view.paddingLeft
                        top += view.paddingTop
                        // Padding exclusion again keeps at least one pixel of width and height.
                        right = Math.max(left + 1, right - view.paddingRight)
                        bottom = Math.max(top + 1, bottom - view.paddingBottom)
                    }
                    // With no elevation the outline is fully opaque; otherwise borderShadowAlpha
                    // sets how strong the shadow is.
                    outline.alpha = if (this@CompatView.borderShadowElevation == 0) 1F
                        else this@CompatView.borderShadowAlpha
                    // A zero radius uses a plain rectangle outline.
                    if (outlineRadius <= 0) {
                        outline.setRect(left, top, right, bottom)
                    } else {
                        outline.setRoundRect(left, top, right, bottom, outlineRadius)
                    }
                }
            }
            // Content is clipped to the outline whenever a sentinel or positive radius is set,
            // which rounds the corners on API 21 and above without drawRoundBorder's corner fill.
            clipToOutline = ((borderRadius == RADIUS_OF_HALF_VIEW_HEIGHT
                || borderRadius == RADIUS_OF_HALF_VIEW_WIDTH
                || borderRadius > 0))
        }
        // A redraw is needed on every API level so drawRoundBorder picks up the new radius and
        // side.
        invalidate()
    }

    /**
     * @see [CompatStyle.setBorderShadowAlpha]
     */
    override fun setBorderShadowAlpha(@FloatRange(from = 0.0, to = 1.0) alpha: Float) {
        if (borderShadowAlpha == alpha) {
            return
        }
        borderShadowAlpha = alpha
        if (useFeature()) {
            // Same elevation rule as setBorderRadiusAndShadow; invalidateOutline makes getOutline
            // run again so the new alpha takes effect.
            elevation = if (borderShadowElevation == 0 || shouldUseRadiusArray) 0F else borderShadowElevation.toFloat()
            invalidateOutline()
        }
    }

    /**
     * @see [CompatStyle.setBorderShadowColor]
     */
    override fun setBorderShadowColor(@ColorInt color: Int) {
        if (borderShadowColor == color) {
            return
        }
        borderShadowColor = color
        // Only has an effect on API 28 and above; no redraw is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            outlineAmbientShadowColor = borderShadowColor
            outlineSpotShadowColor = borderShadowColor
        }
    }

    /**
     * @see [CompatStyle.setBorderShadowElevation]
     */
    override fun setBorderShadowElevation(elevation: Int) {
        if (borderShadowElevation == elevation) {
            return
        }
        borderShadowElevation = elevation
        if (useFeature()) {
            // this.elevation is needed because the parameter named elevation shadows the View
            // property.
            this.elevation = if (borderShadowElevation == 0 || shouldUseRadiusArray) 0F else borderShadowElevation.toFloat()
            invalidateOutline()
        }
    }

    /**
     * @see [CompatStyle.setBorderSize]
     */
    override fun setBorderSize(size: Int) {
        if (borderSize != size) {
            borderSize = size
            invalidate()
        }
    }

    /**
     * @see [CompatStyle.setBottomDividerAlpha]
     */
    override fun setBottomDividerAlpha(@IntRange(from = 0, to = 255) alpha: Int) {
        // The range check runs before the equality test, so an invalid value throws even when
        // nothing would change.
        if (alpha < 0 || alpha > 255) {
            throw CompatException("The range of the transparency value of the bottom dividing line is 0-255!")
        }
        if (bottomDividerAlpha != alpha) {
            bottomDividerAlpha = alpha
            invalidate()
        }
    }

    /**
     * @see [CompatStyle.setBottomDividerColor]
     */
    override fun setBottomDividerColor(@ColorInt color: Int) {
        if (bottomDividerColor != color) {
            bottomDividerColor = color
            invalidate()
        }
    }

    override fun setLayerType(layerType: Int, paint: Paint?) {
        //存在触摸图层时固定使用软件绘制
        if (touchEffectDrawable != null) {
            // Whatever layer type is requested, a software layer is used while a touch drawable is
            // set.
            super.setLayerType(View.LAYER_TYPE_SOFTWARE, paint)
        } else {
            super.setLayerType(layerType, paint)
        }
    }

    /**
     * @see [CompatStyle.setLeftDividerAlpha]
     */
    override fun setLeftDividerAlpha(@IntRange(from = 0, to = 255) alpha: Int) {
        if (alpha < 0 || alpha > 255) {
            throw CompatException("The range of the transparency value of the left dividing line is 0-255!")
        }
        if (leftDividerAlpha != alpha) {
            leftDividerAlpha = alpha
            invalidate()
        }
    }

    /**
     * @see [CompatStyle.setLeftDividerColor]
     */
    override fun setLeftDividerColor(@ColorInt color: Int) {
        if (leftDividerColor != color) {
            leftDividerColor = color
            invalidate()
        }
    }

    /**
     * @see [CompatStyle.setRightDividerAlpha]
     */
    override fun setRightDividerAlpha(@IntRange(from = 0, to = 255) alpha: Int) {
        if (alpha < 0 || alpha > 255) {
            throw CompatException("The range of the transparency value of the dividing line on the right is 0-255!")
        }
        if (rightDividerAlpha != alpha) {
            rightDividerAlpha = alpha
            invalidate()
        }
    }

    /**
     * @see [CompatStyle.setRightDividerColor]
     */
    override fun setRightDividerColor(@ColorInt color: Int) {
        if (rightDividerColor != color) {
            rightDividerColor = color
            invalidate()
        }
    }

    /**
     * @see [CompatStyle.setShowBorderBeforeAndroidL]
     */
    override fun setShowBorderBeforeAndroidL(showBorderBeforeAndroidL: Boolean) {
        this.showBorderBeforeAndroidL = showBorderBeforeAndroidL
        invalidate()
    }

    /**
     * @see [CompatStyle.setShowBottomDivider]
     */
    override fun setShowBottomDivider(@ColorInt color: Int, height: Int, insetLeft: Int, insetRight: Int) {
        // The show-one variants zero the other three thicknesses so only this divider remains;
        // their colors and insets are kept.
        leftDividerWidth = 0
        topDividerHeight = 0
        rightDividerWidth = 0
        updateBottomDivider(color, height, insetLeft, insetRight)
    }

    /**
     * @see [CompatStyle.setShowLeftDivider]
     */
    override fun setShowLeftDivider(@ColorInt color: Int, width: Int, insetTop: Int, insetBottom: Int) {
        // Same pattern as setShowBottomDivider, keeping only the left divider.
        topDividerHeight = 0
        rightDividerWidth = 0
        bottomDividerHeight = 0
        updateLeftDivider(color, width, insetTop, insetBottom)
    }

    /**
     * @see [CompatStyle.setShowRightDivider]
     */
    override fun setShowRightDivider(@ColorInt color: Int, width: Int, insetTop: Int, insetBottom: Int) {
        // Same pattern, keeping only the right divider.
        leftDividerWidth = 0
        topDividerHeight = 0
        bottomDividerHeight = 0
        updateRightDivider(color, width, insetTop, insetBottom)
    }

    /**
     * @see [CompatStyle.setShowTopDivider]
     */
    override fun setShowTopDivider(@ColorInt color: Int, height: Int, insetLeft: Int, insetRight: Int) {
        // Same pattern, keeping only the top divider.
        leftDividerWidth = 0
        rightDividerWidth = 0
        bottomDividerHeight = 0
        updateTopDivider(color, height, insetLeft, insetRight)
    }

    /**
     * @see [CompatStyle.setTopDividerAlpha]
     */
    override fun setTopDividerAlpha(@IntRange(from = 0, to = 255) alpha: Int) {
        if (alpha < 0 || alpha > 255) {
            throw CompatException("The range of the transparency value of the top dividing line is 0-255!")
        }
        if (topDividerAlpha != alpha) {
            topDividerAlpha = alpha
            invalidate()
        }
    }

    /**
     * @see [CompatStyle.setTopDividerColor]
     */
    override fun setTopDividerColor(@ColorInt color: Int) {
        if (topDividerColor != color) {
            topDividerColor = color
            invalidate()
        }
    }

    override fun setTouchEffectDrawable(drawable: TouchEffectDrawable?) {
        // Passing the same instance again does nothing.
        if (touchEffectDrawable != drawable) {
            // Detach the old drawable so its invalidations no longer reach this view.
            touchEffectDrawable?.callback = null
            drawable?.let {
                it.callback = this
                // Uses the current size, which is 0 by 0 before layout; onSizeChanged corrects it
                // later.
                it.setBounds(0, 0, width, height)
                // At this point touchEffectDrawable still holds the old value, but the requested
                // type is software either way. Passing null leaves any software layer in place.
                if (layerType != View.LAYER_TYPE_SOFTWARE) {
                    setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                }
            }
            touchEffectDrawable = drawable
            invalidate()
        }
    }

    /**
     * @see [CompatStyle.updateBottomDivider]
     */
    override fun updateBottomDivider(@ColorInt color: Int, height: Int, insetLeft: Int, insetRight: Int) {
        // No checks on thickness; a value of 0 or less hides the divider in drawDividers. The
        // other dividers are left as they are, and the alpha is not touched.
        bottomDividerColor = color
        bottomDividerHeight = height
        bottomDividerInsetLeft = insetLeft
        bottomDividerInsetRight = insetRight
        invalidate()
    }

    /**
     * @see [CompatStyle.updateLeftDivider]
     */
    override fun updateLeftDivider(@ColorInt color: Int, width: Int, insetTop: Int, insetBottom: Int) {
        leftDividerColor = color
        leftDividerWidth = width
        leftDividerInsetTop = insetTop
        leftDividerInsetBottom = insetBottom
        invalidate()
    }

    /**
     * @see [CompatStyle.updateRightDivider]
     */
    override fun updateRightDivider(@ColorInt color: Int, width: Int, insetTop: Int, insetBottom: Int) {
        rightDividerColor = color
        rightDividerWidth = width
        rightDividerInsetTop = insetTop
        rightDividerInsetBottom = insetBottom
        invalidate()
    }

    /**
     * @see [CompatStyle.updateTopDivider]
     */
    override fun updateTopDivider(@ColorInt color: Int, height: Int, insetLeft: Int, insetRight: Int) {
        topDividerColor = color
        topDividerHeight = height
        topDividerInsetLeft = insetLeft
        topDividerInsetRight = insetRight
        invalidate()
    }

    public override fun verifyDrawable(who: Drawable): Boolean {
        // Recognising the touch drawable lets its invalidations, routed through
        // View.invalidateDrawable, redraw this view.
        return touchEffectDrawable != null && who == touchEffectDrawable || super.verifyDrawable(who)
    }

    /**
     * Negative values cannot be real radii, so they mark the half-height and half-width modes that
     * getRealRadius resolves.
     */
    companion object {

        private const val RADIUS_OF_HALF_VIEW_HEIGHT = -2
        private const val RADIUS_OF_HALF_VIEW_WIDTH = -1
    }


}
