/*
 * Decorates an image button with a rounded or partly rounded border, an optional elevation shadow,
 * up to four edge dividers and an optional touch-feedback drawable. Styled attributes are read
 * once at construction into private fields, and setBorderRadiusAndShadow then applies them. Later
 * setters change single fields and call invalidate or invalidateOutline. On LOLLIPOP and above,
 * rounding and shadow come from a ViewOutlineProvider with clipToOutline; below it,
 * drawRoundBorder paints an outer colour masked around the rounded rectangle. dispatchDraw paints
 * dividers, border and touch drawable in that order, and touch, click and long-click events pass
 * through the touch drawable when one is set.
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
import androidx.appcompat.widget.AppCompatImageButton

import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

class CompatImageButton @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = R.attr.CompatImageButtonStyle
) : AppCompatImageButton(context, attrs, defStyleAttr), CompatStyle, TouchEffect,
  TouchEffectDrawable.PerformClicker, TouchEffectDrawable.PerformLongClicker {

  /**
   * 边框阴影颜色
   */
  @ColorInt
  private var borderShadowColor = Color.BLACK

  /**
   * 边框圆角半径
   */
  private var borderRadius = 0

  /**
   * 边框圆角隐藏的边：0 不隐藏，1 左，2 上，3 右，4 下
   */
  private var hideRadiusSide: Int = 0

  /**
   * 是否应该使用圆角数组和圆角裁剪功能
   *
   * @see hideRadiusSide
   */
  private var shouldUseRadiusArray = false

  /**
   * 边框阴影高度
   */
  private var borderShadowElevation = 0

  /**
   * 边框阴影透明度
   */
  private var borderShadowAlpha = 0f

  /**
   * 边框边线宽度
   */
  private var borderSize = 1

  /**
   * 边框边线颜色
   */
  @ColorInt
  private var borderColor = 0

  /**
   * 为 true 时，android.os.Build.VERSION_CODES.L 及以上且有阴影高度时不绘制边框
   */
  private var showBorderBeforeAndroidL = true

  /**
   * android.os.Build.VERSION_CODES.L 以下外层圆角扣除背景部分的背景色
   */
  @ColorInt
  private var borderOuterNormalColor = 0

  /**
   * outline 的区域收缩内边距 - left
   */
  private var borderOutlineInsetLeft = 0

  /**
   * outline 的区域收缩内边距 - top
   */
  private var borderOutlineInsetTop = 0

  /**
   * outline 的区域收缩内边距 - right
   */
  private var borderOutlineInsetRight = 0

  /**
   * outline 的区域收缩内边距 - bottom
   */
  private var borderOutlineInsetBottom = 0

  /**
   * outline 的区域收缩内边距 - exclude padding
   */
  private var borderOutlineExcludePadding = false

  /**
   * Left divider settings: a width of 0 turns the divider off, the alpha must stay within 0..255
   * (checked in init and the setter), and the insets shorten the line from its top and bottom
   * ends.
   */
  @ColorInt
  private var leftDividerColor = Color.GRAY

  /**
   * Applied after the colour in drawDividers, so it replaces whatever alpha the colour carried.
   */
  private var leftDividerAlpha = 255

  private var leftDividerWidth = 0

  private var leftDividerInsetTop = 0

  private var leftDividerInsetBottom = 0

  /**
   * Top divider settings: a height of 0 turns it off, and the left and right insets shorten the
   * line from either end.
   */
  @ColorInt
  private var topDividerColor = Color.GRAY

  private var topDividerAlpha = 255

  private var topDividerHeight = 0

  private var topDividerInsetLeft = 0

  private var topDividerInsetRight = 0

  /**
   * Right divider settings: a width of 0 turns it off, and the insets shorten the line from its
   * top and bottom ends.
   */
  @ColorInt
  private var rightDividerColor = Color.GRAY

  private var rightDividerAlpha = 255

  private var rightDividerWidth = 0

  private var rightDividerInsetTop = 0

  private var rightDividerInsetBottom = 0

  /**
   * Bottom divider settings: a height of 0 turns it off, and the left and right insets shorten the
   * line from either end.
   */
  @ColorInt
  private var bottomDividerColor = Color.GRAY

  private var bottomDividerAlpha = 255

  private var bottomDividerHeight = 0

  private var bottomDividerInsetLeft = 0

  private var bottomDividerInsetRight = 0

  /**
   * Colour handed to the touch drawable when init builds it; it is the default whenever the XML
   * omits ui_compat_touch_color.
   */
  @ColorInt
  private var touchColor = 0x30000000

  /**
   * When left at TouchEffectType.NONE, init builds no touch drawable, so none of the touch fields
   * below take effect.
   */
  private var touchEffectType: Int = 0

  /**
   * One value is used for both the enter and exit animation durations of the touch drawable.
   */
  private var touchDurationRate: Float = 0.5f

  /**
   * Each corner radius defaults to ui_compat_touch_radius when its own corner attribute is absent.
   */
  private var touchTopLeftRadius = 0

  private var touchTopRightRadius = 0

  private var touchBottomLeftRadius = 0

  private var touchBottomRightRadius = 0

  /**
   * Passed unchanged to the touch drawable's interceptEventType.
   */
  private var interceptEventType: Int = 1

  /**
   * Null means no touch feedback. While it is non-null the view is forced onto a software layer,
   * and it receives touch events, the current size as bounds, and a draw call on every
   * dispatchDraw.
   */
  private var touchEffectDrawable: TouchEffectDrawable? = null

  override fun getBorderHideRadiusSide(): Int = hideRadiusSide

  override fun getBorderRadius(): Int = borderRadius

  override fun getBorderShadowAlpha(): Float = borderShadowAlpha

  override fun getBorderShadowColor(): Int = borderShadowColor

  override fun getBorderShadowElevation(): Int = borderShadowElevation

  override fun getTouchEffectDrawable(): TouchEffectDrawable? = touchEffectDrawable

  override fun hasBorder(): Boolean = borderSize > 0

  override fun hasBottomDivider(): Boolean = bottomDividerHeight > 0

  override fun hasLeftDivider(): Boolean = leftDividerWidth > 0

  override fun hasRightDivider(): Boolean = rightDividerWidth > 0

  override fun hasTopDivider(): Boolean = topDividerHeight > 0

  /**
   * Skips the work when neither value changed; otherwise it goes through the full overload chain,
   * so elevation, outline and clipping are all rebuilt.
   */
  override fun setBorderRadius(radius: Int, side: Int) {
    if (borderRadius == radius && hideRadiusSide == side) {
      return
    }
    setBorderRadiusAndShadow(radius, side, borderShadowAlpha, borderShadowElevation)
  }

  /**
   * Keeps the current shadow colour and delegates to the five-argument overload.
   */
  override fun setBorderRadiusAndShadow(
    radius: Int,
    side: Int,
    @FloatRange(from = 0.0, to = 1.0)
    alpha: Float,
    elevation: Int
  ) {
    setBorderRadiusAndShadow(radius, side, borderShadowColor, alpha, elevation)
  }

  /**
   * Central method every radius or shadow change ends in. It stores all five values, recomputes
   * shouldUseRadiusArray and, on LOLLIPOP and above, installs a fresh outline provider that
   * captures side.
   */
  override fun setBorderRadiusAndShadow(
    radius: Int,
    side: Int,
    @ColorInt shadowColor: Int,
    @FloatRange(from = 0.0, to = 1.0)
    alpha: Float,
    elevation: Int
  ) {
    borderRadius = radius
    hideRadiusSide = side
    borderShadowColor = shadowColor
    borderShadowAlpha = alpha
    borderShadowElevation = elevation
    // Must run after borderRadius and hideRadiusSide are stored, because isRadiusWithSideHidden
    // reads those fields and not the parameters.
    shouldUseRadiusArray = isRadiusWithSideHidden()
    if (useFeature()) {
      // Elevation is forced to 0 when one side's corners are hidden, so that outline casts no
      // shadow.
      if (elevation != 0 && !shouldUseRadiusArray) {
        setElevation(elevation.toFloat())
      } else {
        setElevation(0f)
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        setOutlineAmbientShadowColor(shadowColor)
        setOutlineSpotShadowColor(shadowColor)
      }
      // A new provider is built on every call; it reads the radius and insets at outline time, so
      // size changes pick up the current view dimensions.
      outlineProvider = object : ViewOutlineProvider() {
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun getOutline(view: View, outline: Outline) {
          var width = view.width
          var height = view.height
          // The outline is left untouched until the view has been laid out with a non-zero size.
          if (width == 0 || height == 0) {
            return
          }
          val realRadius = getRealRadius().toFloat()
          val shortestSide = min(width, height).toFloat()
          // Clamps the radius to half the shorter side: width 100, height 40, radius 30 gives 60 >
          // 40, so real = 20.
          val real = if (realRadius * 2 > shortestSide) shortestSide / 2f else realRadius
          // Widening the rectangle by real on the hidden side pushes those two rounded corners
          // outside the view. With LEFT and real 20 the rect is (-20, 0, 100, 40), so only the
          // right corners show as rounded.
          if (shouldUseRadiusArray) {
            // 将需要隐藏圆角的一侧移出视图范围
            when (side) {
              HideRadiusSide.LEFT -> {
                outline.setRoundRect(0 - real.toInt(), 0, width, height, real)
              }
              HideRadiusSide.RIGHT -> {
                outline.setRoundRect(0, 0, width + real.toInt(), height, real)
              }
              HideRadiusSide.TOP -> {
                outline.setRoundRect(0, 0 - real.toInt(), width, height, real)
              }
              HideRadiusSide.BOTTOM -> {
                outline.setRoundRect(0, 0, width, height + real.toInt(), real)
              }
              else -> {
                outline.setRoundRect(0, 0, width, height, real)
              }
            }
          } else {
            var left = borderOutlineInsetLeft
            var top = borderOutlineInsetTop
            var right = width - borderOutlineInsetRight
            // Keeps the outline at least 1px tall: with height 40, top inset 5 and bottom inset
            // 50, bottom becomes max(6, -10) = 6.
            var bottom = max(top + 1, height - borderOutlineInsetBottom)
            // Padding shrinks the outline further, with the same 1px minimum on width and height.
            if (borderOutlineExcludePadding) {
              left += view.paddingLeft
              top += view.paddingTop
              right = max(left + 1, right - view.paddingRight)
              bottom = max(top + 1, bottom - view.paddingBottom)
            }
            // With no elevation the outline is fully opaque; otherwise the shadow alpha is used.
            outline.alpha = if (borderShadowElevation == 0) 1.0f else borderShadowAlpha
            if (real <= 0) {
              outline.setRect(left, top, right, bottom)
            } else {
              outline.setRoundRect(left, top, right, bottom, real)
            }
          }
        }
      }
      // Clipping is on for a positive radius or either half-size sentinel, so the image is cut to
      // the rounded outline; a radius of 0 clips nothing.
      clipToOutline = borderRadius == RADIUS_OF_HALF_VIEW_WIDTH
          || borderRadius == RADIUS_OF_HALF_VIEW_HEIGHT
          || borderRadius > 0
    }
    invalidate()
  }

  /**
   * 圆角半径有效且需要隐藏某一侧圆角时返回 true
   */
  private fun isRadiusWithSideHidden() =
    (borderRadius == RADIUS_OF_HALF_VIEW_HEIGHT
        || borderRadius == RADIUS_OF_HALF_VIEW_WIDTH
        || borderRadius > 0) && hideRadiusSide != HideRadiusSide.NONE

  /**
   * Gate for all outline, elevation and clipToOutline work; below LOLLIPOP the border drawing path
   * masks the corners instead.
   */
  @SuppressLint("AnnotateVersionCheck", "ObsoleteSdkInt")
  private fun useFeature(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

  override fun setBorderColor(@ColorInt color: Int) {
    borderColor = color
    invalidate()
  }

  override fun setBorderHideRadiusSide(side: Int) {
    if (hideRadiusSide == side) {
      return
    }
    setBorderRadiusAndShadow(borderRadius, side, borderShadowAlpha, borderShadowElevation)
  }

  override fun setBorderOuterNormalColor(@ColorInt color: Int) {
    borderOuterNormalColor = color
    invalidate()
  }

  /**
   * Ignored below LOLLIPOP, where the flag would otherwise still change the border rectangle in
   * drawRoundBorder.
   */
  override fun setBorderOutlineExcludePadding(outlineExcludePadding: Boolean) {
    if (!useFeature()) {
      return
    }
    borderOutlineExcludePadding = outlineExcludePadding
    invalidateOutline()
  }

  /**
   * Ignored below LOLLIPOP. invalidateOutline makes the installed provider rerun with the new
   * insets.
   */
  override fun setBorderOutlineInset(left: Int, top: Int, right: Int, bottom: Int) {
    if (!useFeature()) {
      return
    }
    borderOutlineInsetLeft = left
    borderOutlineInsetTop = top
    borderOutlineInsetRight = right
    borderOutlineInsetBottom = bottom
    invalidateOutline()
  }

  /**
   * Keeps the current hidden side, because the three-argument overload passes hideRadiusSide
   * through.
   */
  override fun setBorderRadius(radius: Int) {
    if (borderRadius != radius) {
      setBorderRadiusAndShadow(radius, borderShadowAlpha, borderShadowElevation)
    }
  }

  override fun setBorderRadiusAndShadow(
    radius: Int,
    @FloatRange(from = 0.0, to = 1.0)
    alpha: Float,
    elevation: Int
  ) {
    setBorderRadiusAndShadow(radius, hideRadiusSide, alpha, elevation)
  }

  /**
   * Re-applies elevation under the same rules as setBorderRadiusAndShadow, then refreshes the
   * outline so getOutline reads the new alpha.
   */
  override fun setBorderShadowAlpha(@FloatRange(from = 0.0, to = 1.0) alpha: Float) {
    if (borderShadowAlpha == alpha) {
      return
    }
    borderShadowAlpha = alpha
    if (useFeature()) {
      if (borderShadowElevation == 0 || shouldUseRadiusArray) {
        setElevation(0f)
      } else {
        setElevation(borderShadowElevation.toFloat())
      }
      invalidateOutline()
    }
  }

  /**
   * On P and above the colour goes straight to the ambient and spot shadow colours; below P it is
   * only stored.
   */
  override fun setBorderShadowColor(@ColorInt color: Int) {
    if (borderShadowColor == color) {
      return
    }
    borderShadowColor = color
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      outlineAmbientShadowColor = color
      outlineSpotShadowColor = color
    }
  }

  /**
   * Elevation stays 0 while a side's corners are hidden, matching setBorderRadiusAndShadow.
   */
  override fun setBorderShadowElevation(elevation: Int) {
    if (borderShadowElevation == elevation) {
      return
    }
    borderShadowElevation = elevation
    if (useFeature()) {
      if (borderShadowElevation == 0 || shouldUseRadiusArray) {
        setElevation(0f)
      } else {
        setElevation(borderShadowElevation.toFloat())
      }
      invalidateOutline()
    }
  }

  override fun setBorderSize(size: Int) {
    if (borderSize == size) {
      return
    }
    borderSize = size
    invalidate()
  }

  /**
   * The range check runs before the equality check, so an out-of-range value throws even if
   * nothing would change.
   */
  override fun setBottomDividerAlpha(@IntRange(from = 0, to = 255) alpha: Int) {
    if (alpha !in 0..255) {
      throw CompatException("The range of the transparency value of the bottom dividing line is 0-255!")
    }
    if (bottomDividerAlpha == alpha) {
      return
    }
    bottomDividerAlpha = alpha
    invalidate()
  }

  override fun setBottomDividerColor(@ColorInt color: Int) {
    if (bottomDividerColor == color) {
      return
    }
    bottomDividerColor = color
    invalidate()
  }

  /**
   * Any requested layer type is replaced by software while a touch drawable is set; without one
   * the request passes through.
   */
  override fun setLayerType(layerType: Int, paint: Paint?) {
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
    if (leftDividerAlpha == alpha) {
      return
    }
    leftDividerAlpha = alpha
    invalidate()
  }

  override fun setLeftDividerColor(@ColorInt color: Int) {
    if (leftDividerColor == color) {
      return
    }
    leftDividerColor = color
    invalidate()
  }

  override fun setRightDividerAlpha(@IntRange(from = 0, to = 255) alpha: Int) {
    if (alpha !in 0..255) {
      throw CompatException("The range of the transparency value of the dividing line on the right is 0-255!")
    }
    if (rightDividerAlpha == alpha) {
      return
    }
    rightDividerAlpha = alpha
    invalidate()
  }

  override fun setRightDividerColor(@ColorInt color: Int) {
    if (rightDividerColor == color) {
      return
    }
    rightDividerColor = color
    invalidate()
  }

  override fun setShowBorderBeforeAndroidL(showBorder: Boolean) {
    showBorderBeforeAndroidL = showBorder
    invalidate()
  }

  /**
   * Each setShow* method turns off the other three dividers and configures its own. The update*
   * methods change only their own divider.
   */
  override fun setShowBottomDivider(
    @ColorInt color: Int,
    height: Int,
    insetLeft: Int,
    insetRight: Int
  ) {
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
    if (alpha !in 0..255) {
      throw CompatException("The range of the transparency value of the top dividing line is 0-255!")
    }
    if (topDividerAlpha == alpha) {
      return
    }
    topDividerAlpha = alpha
    invalidate()
  }

  override fun setTopDividerColor(@ColorInt color: Int) {
    if (topDividerColor == color) {
      return
    }
    topDividerColor = color
    invalidate()
  }

  /**
   * Detaches the old drawable's callback before attaching the new one. Bounds use the current
   * size, which is 0x0 before layout; onSizeChanged corrects them later.
   */
  override fun setTouchEffectDrawable(drawable: TouchEffectDrawable?) {
    if (touchEffectDrawable != drawable) {
      touchEffectDrawable?.callback = null
      if (drawable != null) {
        drawable.callback = this
        drawable.setBounds(0, 0, width, height)
        // This call goes through the overridden setLayerType, which at this point also forces
        // software.
        if (layerType != LAYER_TYPE_SOFTWARE) {
          setLayerType(LAYER_TYPE_SOFTWARE, null)
        }
      }
      touchEffectDrawable = drawable
      invalidate()
    }
  }

  /**
   * Unlike setBottomDividerAlpha, this neither validates nor compares; it always stores and
   * invalidates.
   */
  override fun updateBottomDivider(
    @ColorInt color: Int,
    height: Int,
    insetLeft: Int,
    insetRight: Int
  ) {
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

  override fun updateTopDivider(@ColorInt color: Int, height: Int, insetLeft: Int, insetRight: Int) {
    topDividerColor = color
    topDividerHeight = height
    topDividerInsetLeft = insetLeft
    topDividerInsetRight = insetRight
    invalidate()
  }

  /**
   * canvasWidth and canvasHeight come from dispatchDraw as the view's width and height. A stroke
   * is centred on its line, so each edge line is offset by half its thickness to sit inside the
   * view.
   */
  private fun drawDividers(
    canvas: Canvas,
    canvasWidth: Int,
    canvasHeight: Int
  ) {
    val hasLeftDivider = leftDividerWidth > 0
    val hasTopDivider = topDividerHeight > 0
    val hasRightDivider = rightDividerWidth > 0
    val hasBottomDivider = bottomDividerHeight > 0
    // Returns before save and translate when no divider has a positive thickness.
    if (!hasLeftDivider && !hasTopDivider && !hasRightDivider && !hasBottomDivider) {
      return
    }
    canvas.save()
    // Shifting by the scroll offset keeps the dividers fixed to the view's edges when its content
    // is scrolled.
    canvas.translate(scrollX.toFloat(), scrollY.toFloat())
    if (leftDividerWidth > 0) {
      dividerPaint.strokeWidth = leftDividerWidth.toFloat()
      dividerPaint.color = leftDividerColor
      dividerPaint.alpha = leftDividerAlpha
      // A 3px divider gets offset 1.5, so its stroke covers x 0..3.
      val offset = leftDividerWidth / 2f
      canvas.drawLine(
        offset,
        leftDividerInsetTop.toFloat(),
        offset,
        (canvasHeight - leftDividerInsetBottom).toFloat(),
        dividerPaint
      )
    }
    if (topDividerHeight > 0) {
      dividerPaint.strokeWidth = topDividerHeight.toFloat()
      dividerPaint.color = topDividerColor
      dividerPaint.alpha = topDividerAlpha
      val offset = topDividerHeight / 2f
      canvas.drawLine(
        topDividerInsetLeft.toFloat(),
        offset,
        (canvasWidth - topDividerInsetRight).toFloat(),
        offset,
        dividerPaint
      )
    }
    if (rightDividerWidth > 0) {
      dividerPaint.strokeWidth = rightDividerWidth.toFloat()
      dividerPaint.color = rightDividerColor
      dividerPaint.alpha = rightDividerAlpha
      // canvasWidth 100 and width 3 give floor(98.5) = 98, so the stroke covers x 96.5..99.5.
      val offset =
        floor(canvasWidth - rightDividerWidth / 2f) // 往下取整，避免出现半像素
      canvas.drawLine(
        offset,
        rightDividerInsetTop.toFloat(),
        offset,
        (canvasHeight - rightDividerInsetBottom).toFloat(),
        dividerPaint
      )
    }
    if (bottomDividerHeight > 0) {
      dividerPaint.strokeWidth = bottomDividerHeight.toFloat()
      dividerPaint.color = bottomDividerColor
      dividerPaint.alpha = bottomDividerAlpha
      val offset = floor(canvasHeight - bottomDividerHeight / 2f) // 往下取整，避免出现半像素
      canvas.drawLine(
        bottomDividerInsetLeft.toFloat(),
        offset,
        (canvasWidth - bottomDividerInsetRight).toFloat(),
        offset,
        dividerPaint
      )
    }
    canvas.restore()
  }

  /**
   * Shared by all four dividers. Each block sets its own stroke width, colour and alpha before
   * drawing, so the order of the blocks does not matter.
   */
  private val dividerPaint: Paint by lazy {
    Paint().apply {
      isAntiAlias = true
      isDither = true
    }
  }

  /**
   * Each attribute read defaults to the field's current value, so an attribute absent from XML
   * keeps the initial value declared above.
   */
  private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
    val ta = context.obtainStyledAttributes(attrs, R.styleable.CompatImageButton, defStyleAttr, 0)
    /** 圆角效果  */
    borderShadowColor = ta.getColor(
      R.styleable.CompatImageButton_ui_compat_border_shadow_color,
      borderShadowColor
    )
    borderShadowAlpha = ta.getFloat(
      R.styleable.CompatImageButton_ui_compat_border_shadow_alpha,
      borderShadowAlpha
    )
    borderShadowElevation = ta.getDimensionPixelSize(
      R.styleable.CompatImageButton_ui_compat_border_shadow_elevation,
      borderShadowElevation
    )
    borderOutlineInsetLeft = ta.getDimensionPixelSize(
      R.styleable.CompatImageButton_ui_compat_border_outline_inset_left,
      borderOutlineInsetLeft
    )
    borderOutlineInsetTop = ta.getDimensionPixelSize(
      R.styleable.CompatImageButton_ui_compat_border_outline_inset_top,
      borderOutlineInsetTop
    )
    borderOutlineInsetRight = ta.getDimensionPixelSize(
      R.styleable.CompatImageButton_ui_compat_border_outline_inset_right,
      borderOutlineInsetRight
    )
    borderOutlineInsetBottom = ta.getDimensionPixelSize(
      R.styleable.CompatImageButton_ui_compat_border_outline_inset_bottom,
      borderOutlineInsetBottom
    )
    borderOutlineExcludePadding = ta.getBoolean(
      R.styleable.CompatImageButton_ui_compat_border_outline_exclude_padding,
      borderOutlineExcludePadding
    )
    borderColor = ta.getColor(R.styleable.CompatImageButton_ui_compat_border_color, borderColor)
    borderRadius = ta.getDimensionPixelSize(
      R.styleable.CompatImageButton_ui_compat_border_radius,
      borderRadius
    )
    borderSize = ta.getDimensionPixelSize(R.styleable.CompatImageButton_ui_compat_border_size, borderSize)
    showBorderBeforeAndroidL = ta.getBoolean(
      R.styleable.CompatImageButton_ui_compat_show_border_only_before_L,
      showBorderBeforeAndroidL
    )
    borderOuterNormalColor = ta.getColor(
      R.styleable.CompatImageButton_ui_compat_border_outer_normal_color,
      borderOuterNormalColor
    )
    hideRadiusSide = ta.getInt(
      R.styleable.CompatImageButton_ui_compat_border_hide_radius_side,
      hideRadiusSide
    )

    /** 左分割线效果  */
    leftDividerColor =
      ta.getColor(R.styleable.CompatImageButton_ui_compat_left_divider_color, leftDividerColor)
    leftDividerWidth =
      ta.getDimensionPixelSize(R.styleable.CompatImageButton_ui_compat_left_divider_width, leftDividerWidth)
    leftDividerAlpha =
      ta.getInteger(R.styleable.CompatImageButton_ui_compat_left_divider_alpha, leftDividerAlpha)
    leftDividerInsetTop = ta.getDimensionPixelSize(
      R.styleable.CompatImageButton_ui_compat_left_divider_inset_top,
      leftDividerInsetTop
    )
    leftDividerInsetBottom = ta.getDimensionPixelSize(
      R.styleable.CompatImageButton_ui_compat_left_divider_inset_bottom,
      leftDividerInsetBottom
    )

    /** 上分割线效果  */
    topDividerColor =
      ta.getColor(R.styleable.CompatImageButton_ui_compat_top_divider_color, topDividerColor)
    topDividerHeight =
      ta.getDimensionPixelSize(R.styleable.CompatImageButton_ui_compat_top_divider_height, topDividerHeight)
    topDividerAlpha =
      ta.getInteger(R.styleable.CompatImageButton_ui_compat_top_divider_alpha, topDividerAlpha)
    topDividerInsetLeft = ta.getDimensionPixelSize(
      R.styleable.CompatImageButton_ui_compat_top_divider_inset_left,
      topDividerInsetLeft
    )
    topDividerInsetRight = ta.getDimensionPixelSize(
      R.styleable.CompatImageButton_ui_compat_top_divider_inset_right,
      topDividerInsetRight
    )

    /** 右分割线效果  */
    rightDividerColor =
      ta.getColor(R.styleable.CompatImageButton_ui_compat_right_divider_color, rightDividerColor)
    rightDividerWidth =
      ta.getDimensionPixelSize(R.styleable.CompatImageButton_ui_compat_right_divider_width, rightDividerWidth)
    rightDividerAlpha =
      ta.getInteger(R.styleable.CompatImageButton_ui_compat_right_divider_alpha, rightDividerAlpha)
    rightDividerInsetTop = ta.getDimensionPixelSize(
      R.styleable.CompatImageButton_ui_compat_right_divider_inset_top,
      rightDividerInsetTop
    )
    rightDividerInsetBottom = ta.getDimensionPixelSize(
      R.styleable.CompatImageButton_ui_compat_right_divider_inset_bottom,
      rightDividerInsetBottom
    )

    /** 下分割线效果  */
    bottomDividerColor =
      ta.getColor(R.styleable.CompatImageButton_ui_compat_bottom_divider_color, bottomDividerColor)
    bottomDividerHeight =
      ta.getDimensionPixelSize(R.styleable.CompatImageButton_ui_compat_bottom_divider_height, bottomDividerHeight)
    bottomDividerAlpha =
      ta.getInteger(R.styleable.CompatImageButton_ui_compat_bottom_divider_alpha, bottomDividerAlpha)
    bottomDividerInsetLeft = ta.getDimensionPixelSize(
      R.styleable.CompatImageButton_ui_compat_bottom_divider_inset_left,
      bottomDividerInsetLeft
    )
    bottomDividerInsetRight = ta.getDimensionPixelSize(
      R.styleable.CompatImageButton_ui_compat_bottom_divider_inset_right,
      bottomDividerInsetRight
    )

    /** 点击效果  */
    touchColor = ta.getColor(R.styleable.CompatImageButton_ui_compat_touch_color, touchColor)
    // Fallback for the four corner radii read next; when it is absent too, every corner is 0.
    val touchRadius = ta.getDimensionPixelSize(R.styleable.CompatImageButton_ui_compat_touch_radius, 0)
    touchTopLeftRadius = ta.getDimensionPixelSize(
      R.styleable.CompatImageButton_ui_compat_touch_top_left_radius,
      touchRadius
    )
    touchTopRightRadius = ta.getDimensionPixelSize(
      R.styleable.CompatImageButton_ui_compat_touch_top_right_radius,
      touchRadius
    )
    touchBottomLeftRadius = ta.getDimensionPixelSize(
      R.styleable.CompatImageButton_ui_compat_touch_bottom_left_radius,
      touchRadius
    )
    touchBottomRightRadius = ta.getDimensionPixelSize(
      R.styleable.CompatImageButton_ui_compat_touch_bottom_right_radius,
      touchRadius
    )
    touchDurationRate =
      ta.getFloat(R.styleable.CompatImageButton_ui_compat_touch_duration_rate, touchDurationRate)
    touchEffectType = ta.getInt(R.styleable.CompatImageButton_ui_compat_touch_effect, touchEffectType)
    interceptEventType =
      ta.getInt(R.styleable.CompatImageButton_ui_compat_touch_intercept_event, interceptEventType)
    // Validation runs after recycle and uses only the copied fields. It throws on any divider
    // alpha outside 0..255.
    ta.recycle()

    /** 参数校验  */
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

    /** 解析数据  */
    if (touchEffectType != TouchEffectType.NONE) {
      TouchEffectDrawable()
        .also {
          it.color = touchColor
          it.touchEffect = EffectFactory.creator(touchEffectType)
          it.enterAnimationDuration = touchDurationRate
          it.exitAnimationDuration = touchDurationRate
          it.interceptEventType = interceptEventType
          if (!isInEditMode) {
            // Eight values in top-left, top-right, bottom-right, bottom-left order, each corner
            // given as an x,y pair. Edit mode skips setting clipFactory.
            it.clipFactory = ClipFilletFactory(FloatArray(8).apply {
              this[0] = touchTopLeftRadius.toFloat()
              this[1] = touchTopLeftRadius.toFloat()
              this[2] = touchTopRightRadius.toFloat()
              this[3] = touchTopRightRadius.toFloat()
              this[4] = touchBottomRightRadius.toFloat()
              this[5] = touchBottomRightRadius.toFloat()
              this[6] = touchBottomLeftRadius.toFloat()
              this[7] = touchBottomLeftRadius.toFloat()
            })
          }
        }
        .let { setTouchEffectDrawable(it) }
    }

    /** 数据适配 */
    setBorderRadiusAndShadow(
      borderRadius,
      hideRadiusSide,
      borderShadowAlpha,
      borderShadowElevation
    )
  }

  /**
   * onDraw has already painted the image before dispatchDraw runs, so dividers, border and touch
   * effect are drawn over it, in that order.
   */
  override fun dispatchDraw(canvas: Canvas?) {
    // Holds this view's monitor for the whole draw pass.
    synchronized(this) {
      if (canvas == null) {
        return
      }
      drawDividers(canvas, width, height)
      drawRoundBorder(canvas)
      touchEffectDrawable?.draw(canvas)
      super.dispatchDraw(canvas)
    }
  }

  /**
   * Reused for both the outer mask fill and the border stroke; its style, colour and xfermode are
   * reset before each use.
   */
  private val borderClipPaint: Paint by lazy {
    Paint().apply {
      isAntiAlias = true
      isDither = true
    }
  }

  /**
   * DST_OUT erases whatever lies under the shape drawn with it, which cuts the rounded rectangle
   * out of the outer colour layer.
   */
  private val borderMode: PorterDuffXfermode by lazy {
    PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
  }
  /**
   * Radii for Path.addRoundRect in top-left, top-right, bottom-right, bottom-left order, each
   * corner as an x,y pair.
   */
  private val borderRadiusArray: FloatArray by lazy {
    FloatArray(8)
  }
  private val borderRect: RectF by lazy {
    RectF()
  }
  private val borderPath: Path by lazy {
    Path()
  }

  /**
   * Placed after every property declaration, so fields and lazy delegates are initialized before
   * init() reads or uses them.
   */
  init {
    init(context, attrs, defStyleAttr)
  }

  /**
   * Draws an outer fill only below LOLLIPOP, because on newer versions clipToOutline already
   * rounds the view. It also draws a stroked border whenever a size and a non-transparent colour
   * are set.
   */
  private fun drawRoundBorder(canvas: Canvas) {
    val radius = getRealRadius()
    // Needs a positive resolved radius, a pre-LOLLIPOP device and a visible outer colour.
    val drawBorderOuter =
      radius > 0 && !useFeature() && borderOuterNormalColor != Color.TRANSPARENT
    val drawBorder = borderSize > 0 && borderColor != Color.TRANSPARENT
    if (!drawBorderOuter && !drawBorder) {
      return
    }
    // When showBorderBeforeAndroidL is true, the border is dropped on LOLLIPOP and above whenever
    // an elevation is set.
    if (showBorderBeforeAndroidL && useFeature() && borderShadowElevation != 0) {
      return
    }
    val canvasWidth = canvas.width
    val canvasHeight = canvas.height
    canvas.save()
    canvas.translate(scrollX.toFloat(), scrollY.toFloat())
    // Insetting by half the stroke keeps the stroke inside the canvas; borderSize 2 gives a rect
    // from 1 to width - 1.
    val offset = borderSize / 2f
    if (borderOutlineExcludePadding) {
      borderRect.set(
        paddingLeft + offset,
        paddingTop + offset,
        (canvasWidth - paddingRight - offset),
        (canvasHeight - paddingBottom - offset)
      )
    } else {
      borderRect.set(
        offset,
        offset,
        (canvasWidth - offset),
        (canvasHeight - offset)
      )
    }
    if (shouldUseRadiusArray) {
      // Starts from all square corners, then rounds only the two corners away from the hidden
      // side. LEFT, for example, rounds the top-right and bottom-right corners through indices
      // 2..5.
      borderRadiusArray.fill(0f)
      when (hideRadiusSide) {
        HideRadiusSide.LEFT -> {
          borderRadiusArray[2] = radius.toFloat()
          borderRadiusArray[3] = radius.toFloat()
          borderRadiusArray[4] = radius.toFloat()
          borderRadiusArray[5] = radius.toFloat()
        }
        HideRadiusSide.RIGHT -> {
          borderRadiusArray[0] = radius.toFloat()
          borderRadiusArray[1] = radius.toFloat()
          borderRadiusArray[6] = radius.toFloat()
          borderRadiusArray[7] = radius.toFloat()
        }
        HideRadiusSide.TOP -> {
          borderRadiusArray[4] = radius.toFloat()
          borderRadiusArray[5] = radius.toFloat()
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
    if (drawBorderOuter) {
      // An offscreen layer confines the DST_OUT erase to the colour drawn here, so the content
      // below stays intact.
      val saveCount =
        canvas.saveLayer(0f, 0f, canvasWidth.toFloat(), canvasHeight.toFloat(), null)
      canvas.drawColor(borderOuterNormalColor)
      borderClipPaint.color = borderOuterNormalColor
      borderClipPaint.style = Paint.Style.FILL
      borderClipPaint.xfermode = borderMode
      if (!shouldUseRadiusArray) {
        canvas.drawRoundRect(
          borderRect,
          radius.toFloat(),
          radius.toFloat(),
          borderClipPaint
        )
      } else {
        drawRoundRect(canvas, borderRect, borderRadiusArray, borderClipPaint)
      }
      // The xfermode is cleared so the border stroke below draws normally.
      borderClipPaint.xfermode = null
      canvas.restoreToCount(saveCount)
    }
    if (drawBorder) {
      borderClipPaint.color = borderColor
      borderClipPaint.strokeWidth = borderSize.toFloat()
      borderClipPaint.style = Paint.Style.STROKE
      when {
        shouldUseRadiusArray -> drawRoundRect(canvas, borderRect, borderRadiusArray, borderClipPaint)
        radius <= 0 -> canvas.drawRect(borderRect, borderClipPaint)
        else -> canvas.drawRoundRect(borderRect, radius.toFloat(), radius.toFloat(), borderClipPaint)
      }
    }
    canvas.restore()
  }

  /**
   * Reuses one Path, resetting it first, so no path object is created per draw.
   */
  private fun drawRoundRect(
    canvas: Canvas, rect: RectF, radii: FloatArray, paint: Paint
  ) {
    borderPath.reset()
    borderPath.addRoundRect(rect, radii, Path.Direction.CW)
    canvas.drawPath(borderPath, paint)
  }

  /**
   * 获取真实的边框圆角
   */
  private fun getRealRadius(): Int {
    // The sentinels resolve against the current size, e.g. RADIUS_OF_HALF_VIEW_HEIGHT with height
    // 48 gives 24; any other value is used as pixels.
    var radius: Int
    when (borderRadius) {
      RADIUS_OF_HALF_VIEW_HEIGHT -> radius = height / 2
      RADIUS_OF_HALF_VIEW_WIDTH -> radius = width / 2
      else -> radius = borderRadius
    }
    return radius
  }

  @SuppressLint("ClickableViewAccessibility")
  override fun onTouchEvent(event: MotionEvent?): Boolean {
    // The touch drawable sees the event only when the superclass consumed it and the view is
    // enabled.
    val ret = super.onTouchEvent(event)
    if (ret && touchEffectDrawable != null && isEnabled) {
      touchEffectDrawable!!.onTouchEvent(event)
    }
    return ret
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    touchEffectDrawable?.setBounds(0, 0, w, h)
  }

  override fun verifyDrawable(who: Drawable): Boolean {
    // Lets invalidations from the touch drawable, delivered through its callback to this view,
    // trigger a redraw.
    return (who == touchEffectDrawable) || super.verifyDrawable(who)
  }

  /**
   * The drawable's answer comes first. If it returns false, super.performClick is skipped and
   * false is returned.
   */
  override fun performClick(): Boolean {
    val drawable = touchEffectDrawable
    return if (drawable != null) {
      drawable.performClick(this) && super.performClick()
    } else {
      super.performClick()
    }
  }

  override fun performLongClick(): Boolean {
    val drawable = touchEffectDrawable
    return if (drawable != null) {
      drawable.performLongClick(this) && super.performLongClick()
    } else {
      super.performLongClick()
    }
  }

  /**
   * Defers the click to the message queue; if post reports failure, the click runs at once on the
   * calling thread.
   */
  override fun postPerformClick() {
    if (!post(Runnable { performClick() })) {
      performClick()
    }
  }

  override fun postPerformLongClick() {
    if (!post(Runnable { performLongClick() })) {
      performLongClick()
    }
  }

  companion object {

    /**
     * Negative sentinels for borderRadius, kept apart from real pixel radii of 0 and above, and
     * resolved by getRealRadius.
     */
    private const val RADIUS_OF_HALF_VIEW_HEIGHT = -2
    private const val RADIUS_OF_HALF_VIEW_WIDTH = -1

  }

}
