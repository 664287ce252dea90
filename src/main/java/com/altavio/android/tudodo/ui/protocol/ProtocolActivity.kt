/*
 * Opens a web page with a title for the app's agreement screens. start packs the address and title
 * into the intent. initViews reads them back and hosts a ProtocolFragment built from them.
 * Entering and going back play matching slide animations.
 */
package com.altavio.android.tudodo.ui.protocol

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.common.app.BaseActivity
import com.altavio.android.tudodo.databinding.ActivityProtocolBinding

/**
 * 功能协议页面
 */
class ProtocolActivity : BaseActivity<ActivityProtocolBinding>() {

    override fun createBinding(): ActivityProtocolBinding {
        return ActivityProtocolBinding.inflate(layoutInflater)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // If either extra is missing or empty, the screen closes at once, before any fragment is
        // added.
        val url = intent?.getStringExtra(URL_KEY)
        val title = intent?.getStringExtra(TITLE_KEY)
        if (url.isNullOrEmpty() || title.isNullOrEmpty()) {
            finish()
            return
        }
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.container_layout, ProtocolFragment.newInstance(url, title))
            .commit()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Plays the reverse of the entry slide, so the page leaves toward the right.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
    }

    companion object {
        const val URL_KEY = "url_data_key"
        const val TITLE_KEY = "title_data_key"

        @JvmStatic
        fun start(context: Context, url: String, title: String) {
            val starter = Intent(context, ProtocolActivity::class.java)
            starter.putExtra(URL_KEY, url)
            starter.putExtra(TITLE_KEY, title)
            // Outside an activity the screen needs a task of its own.
            if (context !is Activity) starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The slide-in animation can only be set on a calling activity, so other contexts open
            // the screen with the default transition.
            context.startActivity(starter)
            if (context is Activity) {
                context.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
            }
        }
    }
}
