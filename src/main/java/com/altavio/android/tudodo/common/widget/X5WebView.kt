/*
 * Extends the SDK WebView with a thin horizontal progress bar, added as a child view, and a fixed
 * settings profile. Every constructor goes through init, which creates the hidden bar, clears the
 * cache and then applies the settings. Callers pass page-load progress into updateProgressBar,
 * which shows the bar below 100 and hides it at 100 or above, or whenever showProgressEnabled is
 * false. release detaches the bar, then clears the cache and destroys the view.
 */
package com.altavio.android.tudodo.common.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import app.util.DisplayUtils
import com.altavio.android.tudodo.R
import com.tencent.smtt.sdk.WebView

class X5WebView : WebView {

    /**
     * Null only until setupProgressBar runs during construction; hideProgressBar treats null as
     * nothing to hide.
     */
    private var progressBar: ProgressBar? = null

    /**
     * When false, updateProgressBar only hides the bar, whatever value it receives.
     */
    var showProgressEnabled: Boolean = true

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        init(context, attributeSet)
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        init(context, attributeSet)
    }

    constructor(
        context: Context,
        attributeSet: AttributeSet?,
        defStyleAttr: Int,
        privateBrowsing: Boolean
    ) : super(context, attributeSet, defStyleAttr, privateBrowsing) {
        init(context, attributeSet)
    }

    constructor(
        context: Context,
        attributeSet: AttributeSet?,
        defStyleAttr: Int,
        map: Map<String, Any>?,
        privateBrowsing: Boolean
    ) : super(context, attributeSet, defStyleAttr, map, privateBrowsing) {
        init(context, attributeSet)
    }

    constructor(context: Context, privateBrowsing: Boolean) : super(context, privateBrowsing) {
        init(context, null)
    }

    /**
     * The bar is created and added before the settings are applied; clearCache(true) also removes
     * the on-disk cache files.
     */
    private fun init(context: Context, attributeSet: AttributeSet?) {
        setupProgressBar(context, attributeSet)
        clearCache(true)
        setupConfig(context)

    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupConfig(context: Context) {
        val ws = settings
        //设置支持javascript脚本
        ws.javaScriptEnabled = true
        //设置允许js弹窗
        ws.javaScriptCanOpenWindowsAutomatically = true
        //设置允许访问文件数据
        ws.allowContentAccess = true
        ws.allowFileAccess = true
        // File access is on, but pages loaded from file URLs may not reach other origins or other
        // file URLs.
        ws.allowUniversalAccessFromFileURLs = false
        ws.allowFileAccessFromFileURLs = false

        // App cache and database storage are off, while DOM storage stays on for page scripts.
        ws.setAppCacheEnabled(false)
        ws.databaseEnabled = false
        ws.domStorageEnabled = true

        ws.useWideViewPort = true //适应分辨率

        //屏蔽弹窗
        ws.setSupportMultipleWindows(false)
        ws.setSupportZoom(false)
        ws.setBuiltInZoomControls(true)
        ws.defaultTextEncodingName = "UTF-8"
        // Text renders at 100 percent, its unscaled size.
        ws.textZoom = 100
        // The package name is appended with no separator, so a user agent ending in
        // "Safari/537.36" becomes "Safari/537.36com.altavio.android.tudodo".
        ws.userAgentString = ws.userAgentString + context.applicationContext.packageName

    }

    /**
     * The bar takes the horizontal style and this view's XML attributes, spans the full width at
     * 2dp high, starts at 0 and stays hidden until updateProgressBar shows it.
     */
    private fun setupProgressBar(context: Context, attributeSet: AttributeSet?) {
        progressBar =
            ProgressBar(context, attributeSet, android.R.attr.progressBarStyleHorizontal)
        val layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(context, 2))
        progressBar?.id = View.generateViewId()
        progressBar?.layoutParams = layoutParams
        progressBar?.progressDrawable =
            ContextCompat.getDrawable(context, R.drawable.layer_web_progress)
        progressBar?.progress = 0
        if (progressBar?.visibility != View.GONE) {
            progressBar?.visibility = View.GONE
        }
        addView(progressBar)
    }

     /**
      * Returns early when there is no bar or it is already gone, so layout and redraw are
      * requested only on a real change.
      */
     fun hideProgressBar() {
        if (progressBar == null || progressBar?.visibility == View.GONE) {
            return
        }
        progressBar?.apply {
            if (visibility != View.GONE) {
                visibility = View.GONE
            }
        }
        requestLayout()
        invalidate()
    }

    /**
     * The bar is removed first; any exception from clearing the cache or destroying is swallowed.
     */
    fun release() {
        progressBar?.let {
            removeView(it)
        }
        try {
            clearCache(true)
            destroy()
        } catch (ignore: Exception) {
        }
    }

     /**
      * For example, 40 sets the bar to 40 and shows it, while 100 or 120 hides it; negative values
      * are passed to the bar unchanged.
      */
     fun updateProgressBar(newProgress: Int) {
        if (showProgressEnabled) {
            if (newProgress >= 100) {
                hideProgressBar()
            } else {
                // Progress is set before the bar is made visible, so it appears already showing
                // the new value.
                progressBar?.apply {
                    progress = newProgress
                }
                progressBar?.apply {
                    if (visibility != View.VISIBLE) {
                        visibility = View.VISIBLE
                    }
                }
            }
        } else {
            hideProgressBar()
        }
    }

}
