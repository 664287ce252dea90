/*
 * A view that reads its colors, line widths, circle sizes, auto-run flag and starting progress
 * from styled attributes. It builds a LoadingDrawable from them and hands all drawing, sizing and
 * animation state to it. Setters push values into the drawable and invalidate, and the getters
 * read them back, returning null while no drawable exists. Running follows attachment and
 * visibility: attaching starts the drawable when autoRunning is set and progress is 0. Hiding
 * stops a running drawable, and needToRun remembers to restart it once visible again. Until init
 * creates the drawable, the drawable-backed setters do nothing.
 */
package com.bradalin.android.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

/**
 * The default style attribute lets a theme supply values for any attribute the layout leaves out.
 */
class LoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.LoadingViewStyle
) : View(context, attrs, defStyleAttr) {

    /**
     * Stays 0 (fully transparent) unless the background color attribute is present.
     */
    @ColorInt
    private var backgroundColor: Int = 0
    private var backgroundLineSize: Int = 0
    private var circleMaxSize: Int = 0
    private var circleMinSize: Int = 0
    /**
     * Filled only when the foreground attribute isn't a single color; when non-empty it takes
     * precedence over foregroundColor in init.
     */
    private var foregroundColorArray: IntArray? = null
    private var foregroundLineSize: Int = 0
    private var loadingDrawable: LoadingDrawable? = null
    /**
     * Set when hiding stops a running animation, or when the view is attached while hidden;
     * start() and stop() clear it.
     */
    private var needToRun = false
    /**
     * Holds the attribute value only during init; afterwards the current progress lives in the
     * drawable.
     */
    private var progressValue = 0f

    @ColorInt
    private var foregroundColor: Int = Color.BLACK
    private var autoRunning: Boolean = true

    init {
        init(context, attrs, defStyleAttr)
    }

    /**
     * On VISIBLE it restarts only if needToRun was set; on any other value it stops a running
     * drawable and marks it for restart. A drawable that was already stopped, for example by
     * stop(), is left alone and stays stopped when shown again.
     */
    private fun changeRunStateByVisibility(visibility: Int) {
        val drawable = loadingDrawable ?: return
        if (visibility == VISIBLE) {
            if (needToRun) {
                start()
            }
        } else if (drawable.isRunning) {
            needToRun = true
            drawable.stop()
        }
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Without attributes the theme's style and the defaults below still apply.
        val a = context.obtainStyledAttributes(attrs, R.styleable.LoadingView, defStyleAttr, 0)
        // Only the state list's default color is kept; per-state colors are dropped.
        a.getColorStateList(R.styleable.LoadingView_ui_compat_background_color)?.apply {
            backgroundColor = defaultColor
        }

        // getColor throws when the attribute refers to something other than a single color, such
        // as an array, and the catch block resolves that case instead.
        try {
            foregroundColor = a.getColor(R.styleable.LoadingView_ui_compat_foreground_color, foregroundColor)
        } catch (e: Exception) {
            // The foreground color attribute may reference a color array instead of a single color
            val foregroundColorResId =
                a.getResourceId(
                    R.styleable.LoadingView_ui_compat_foreground_color,
                    R.array.ui_compat_default_loading_foreground_color
                )

            // In the layout editor the array lookup is skipped, so foregroundColor keeps its black
            // default.
            if (!isInEditMode) {
                val foregroundColorTypeArray = a.resources.obtainTypedArray(foregroundColorResId)
                val colorArrayLength = foregroundColorTypeArray.length()
                // Each entry of a non-empty typed array becomes one color, with black for entries
                // that can't be read; an array of three colors gives an IntArray of size 3.
                if (colorArrayLength > 0) {
                    foregroundColorArray = IntArray(colorArrayLength)
                    for (i in 0 until colorArrayLength) {
                        foregroundColorArray?.set(i, foregroundColorTypeArray.getColor(i, Color.BLACK))
                    }
                } else {
                    // With an empty typed array, the resource type name decides whether to read a
                    // single color or an int array.
                    val resourceTypeName = a.resources.getResourceTypeName(foregroundColorResId)
                    try {
                        when (resourceTypeName) {
                            "color" -> foregroundColor = ContextCompat.getColor(context, foregroundColorResId)
                            "array" -> {
                                foregroundColorArray = a.resources.getIntArray(foregroundColorResId)
                            }
                            else -> {
                                foregroundColorArray =
                                    a.resources.getIntArray(R.array.ui_compat_default_loading_foreground_color)
                            }
                        }
                    } catch (e1: Exception) {
                        // Any failure while resolving the resource falls back to the default color
                        // array.
                        foregroundColorArray =
                            a.resources.getIntArray(R.array.ui_compat_default_loading_foreground_color)
                    }
                }

                foregroundColorTypeArray.recycle()
            }
        }

        // The default width is converted with UiCompatHelper.dpToPx, and toInt() truncates the
        // result to whole pixels.
        val defaultLineSize = UiCompatHelper.dpToPx(a.resources, DEFAULT_LINE_SIZE).toInt()
        backgroundLineSize = a.getDimensionPixelSize(
            R.styleable.LoadingView_ui_compat_background_line_size,
            defaultLineSize
        )

        foregroundLineSize = a.getDimensionPixelSize(
            R.styleable.LoadingView_ui_compat_foreground_line_size,
            defaultLineSize
        )

        circleMinSize = a.getDimensionPixelSize(
            R.styleable.LoadingView_ui_compat_circle_min_size,
            UiCompatHelper.dpToPx(a.resources, DEFAULT_CIRCLE_MIN_SIZE).toInt()
        )

        circleMaxSize = a.getDimensionPixelSize(
            R.styleable.LoadingView_ui_compat_circle_max_size,
            UiCompatHelper.dpToPx(a.resources, DEFAULT_CIRCLE_MAX_SIZE).toInt()
        )

        // Without these attributes, autoRunning stays true and progress stays 0.
        autoRunning = a.getBoolean(R.styleable.LoadingView_ui_compat_auto_running, autoRunning)
        progressValue = a.getFloat(R.styleable.LoadingView_ui_compat_progress_value, progressValue)
        // All values are copied into fields first, so the typed array can be recycled before the
        // setters below run.
        a.recycle()

        // The drawable must exist before the following setters, since each of them goes through
        // loadingDrawable and does nothing when it is null.
        setLoadingDrawable(LoadingDrawable(circleMinSize, circleMaxSize))
        setProgressValue(progressValue)
        setBackgroundLineSize(backgroundLineSize)
        setForegroundLineSize(foregroundLineSize)
        setBackgroundColor(backgroundColor)

        // A non-empty color array wins; otherwise the single color is used, wrapped into a
        // one-element array by setForegroundColor.
        if (foregroundColorArray != null && foregroundColorArray?.isNotEmpty() == true) {
            foregroundColorArray?.apply {
                setForegroundColor(this)
            }
        } else {
            setForegroundColor(foregroundColor)
        }
    }

    /**
     * Setting the callback routes the drawable's invalidation requests to this view, which
     * verifyDrawable must also accept. Layout is requested because onMeasure takes its size from
     * the drawable's intrinsic size.
     */
    private fun setLoadingDrawable(loadingDrawable: LoadingDrawable) {
        loadingDrawable.callback = this
        this.loadingDrawable = loadingDrawable
        invalidate()
        requestLayout()
    }

    @ColorInt
    fun getBackgroundColor(): Int? {
        return loadingDrawable?.backgroundColor
    }

    fun getBackgroundLineSize(): Float? {
        return loadingDrawable?.backgroundLineSize
    }

    fun getForegroundColor(): IntArray? {
        return loadingDrawable?.foregroundColor
    }

    fun getForegroundLineSize(): Float? {
        return loadingDrawable?.foregroundLineSize
    }

    fun getProgressValue(): Float? {
        return loadingDrawable?.progress
    }

    fun isAutoRunning(): Boolean {
        return autoRunning
    }

    fun isRunning(): Boolean {
        return loadingDrawable?.isRunning ?: false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Auto start happens only when progress is exactly 0f, so a view given a fixed progress
        // stays still. When attached while hidden, the start is deferred through needToRun until a
        // visibility change reports VISIBLE.
        if (autoRunning && loadingDrawable?.progress == 0f) {
            if (visibility == VISIBLE) {
                loadingDrawable?.start()
            } else {
                needToRun = true
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // needToRun isn't set here; after reattaching, only the autoRunning check in
        // onAttachedToWindow restarts the animation.
        loadingDrawable?.stop()
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.apply {
            loadingDrawable?.draw(this)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val drawable = loadingDrawable ?: return

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // Desired size is the intrinsic size plus padding. EXACTLY keeps the given size,
        // UNSPECIFIED takes the desired one, and AT_MOST takes the smaller. For example, intrinsic
        // 56 plus padding 8 + 8 gives 72, and AT_MOST 60 yields 60.
        val width = drawable.intrinsicWidth + paddingLeft + paddingRight
        val height = drawable.intrinsicHeight + paddingTop + paddingBottom

        when (widthMode) {
            MeasureSpec.UNSPECIFIED -> widthSize = width
            MeasureSpec.AT_MOST -> widthSize = width.coerceAtMost(widthSize)
        }

        when (heightMode) {
            MeasureSpec.UNSPECIFIED -> heightSize = height
            MeasureSpec.AT_MOST -> heightSize = height.coerceAtMost(heightSize)
        }

        setMeasuredDimension(widthSize, heightSize)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // The drawable fills the content area inside the padding; for w = 100 with 10 padding on
        // each side, it spans 10 to 90.
        val left = paddingLeft
        val top = paddingTop
        val right = w - paddingRight
        val bottom = h - paddingBottom
        loadingDrawable?.setBounds(left, top, right, bottom)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Also called when an ancestor's visibility changes, and it receives the value passed for
        // that change.
        changeRunStateByVisibility(visibility)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Window visibility goes through the same logic, so the animation pauses while the window
        // is hidden.
        changeRunStateByVisibility(visibility)
    }

    fun setAutoRunning(autoRunning: Boolean) {
        // Only read in onAttachedToWindow; changing it neither starts nor stops a running
        // animation.
        this.autoRunning = autoRunning
    }

    /**
     * Overrides the View method, so the color goes to the drawable rather than to the view's own
     * background.
     */
    override fun setBackgroundColor(@ColorInt color: Int) {
        loadingDrawable?.apply {
            setBackgroundColor(color)
            invalidate()
        }
    }

    fun setBackgroundColorResId(colorResId: Int) {
        // Only the default color of the resolved list is used; a null result leaves the color
        // unchanged.
        UiCompatHelper.getColorStateList(resources, colorResId)?.apply {
            setBackgroundColor(defaultColor)
        }
    }

    fun setBackgroundLineSize(size: Int) {
        loadingDrawable?.apply {
            setBackgroundLineSize(size.toFloat())
            invalidate()
            requestLayout()
        }
    }

    /**
     * A single color goes through the array setter as a one-element array.
     */
    fun setForegroundColor(@ColorInt color: Int) {
        setForegroundColor(intArrayOf(color))
    }

    fun setForegroundLineSize(size: Int) {
        loadingDrawable?.apply {
            setForegroundLineSize(size.toFloat())
            invalidate()
            requestLayout()
        }
    }

    /**
     * Changes only the drawn progress; it doesn't start or stop the animation.
     */
    fun setProgressValue(value: Float) {
        loadingDrawable?.apply {
            progress = value
            invalidate()
        }
    }

    fun start() {
        loadingDrawable?.apply {
            start()
            // Clearing needToRun here and in stop() keeps a later visibility change from
            // overriding an explicit start or stop.
            needToRun = false
        }
    }

    fun stop() {
        loadingDrawable?.apply {
            stop()
            needToRun = false
        }
    }

    /**
     * Accepting loadingDrawable lets its invalidateSelf calls trigger redraws of this view.
     */
    override fun verifyDrawable(who: Drawable): Boolean {
        return if (loadingDrawable == null) {
            super.verifyDrawable(who)
        } else {
            who == loadingDrawable || super.verifyDrawable(who)
        }
    }

    fun setForegroundColor(colors: IntArray?) {
        // Null or empty arrays are ignored and the current colors are kept.
        if (colors?.isNotEmpty() == true) {
            loadingDrawable?.apply {
                this.foregroundColor = colors
                invalidate()
            }
        }
    }

    companion object {
        /**
         * Defaults in dp, converted to pixels in init.
         */
        private const val DEFAULT_LINE_SIZE = 2.0f
        private const val DEFAULT_CIRCLE_MIN_SIZE = 28.0f
        private const val DEFAULT_CIRCLE_MAX_SIZE = 56.0f
    }
}
