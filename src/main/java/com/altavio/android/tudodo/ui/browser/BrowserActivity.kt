/*
 * Opens a screen that shows one web address. start packs the address into the intent under
 * URL_DATA_KEY, and initViews reads it back and hands it to a BrowserFragment placed in
 * container_layout. Opening plays a right-to-left slide, and a back press plays a left-to-right
 * slide.
 */
package com.altavio.android.tudodo.ui.browser

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.common.app.BaseActivity
import com.altavio.android.tudodo.databinding.ActivityBrowserBinding

/**
 * Web 内置浏览器容器。
 */
class BrowserActivity : BaseActivity<ActivityBrowserBinding>() {

    companion object {
        const val URL_DATA_KEY = "url_data_key"

        @JvmStatic
        fun start(context: Context, url: String) {
            val intent = Intent(context, BrowserActivity::class.java)
            intent.putExtra(URL_DATA_KEY, url)
            // Outside an activity the screen needs a task of its own.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            // overridePendingTransition belongs to Activity, so the slide applies only when the
            // caller is an activity.
            if (context is Activity) {
                context.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
            }
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val url = intent?.getStringExtra(URL_DATA_KEY)
        // A missing or empty address closes the screen at once, so the fragment is never created
        // with a blank URL.
        if (url.isNullOrEmpty()) {
            finish()
            return
        }

        supportFragmentManager.beginTransaction()
            .replace(R.id.container_layout, BrowserFragment.newInstance(url))
            .commit()
    }

    override fun createBinding(): ActivityBrowserBinding = ActivityBrowserBinding.inflate(layoutInflater)

    override fun onBackPressed() {
        // The exit transition is set after super so it applies to the finish that super starts.
        super.onBackPressed()
        // 关闭退出动画
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
    }
}
