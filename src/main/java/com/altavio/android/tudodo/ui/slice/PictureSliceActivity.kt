/*
 * Hosts a PictureSliceFragment in a plain container and adds slide animations on entry and on
 * back. start needs only a context, since no extras are passed.
 */
package com.altavio.android.tudodo.ui.slice

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.common.app.BaseActivity
import com.altavio.android.tudodo.databinding.ActivityPictureSliceBinding

/**
 * 图片切割页面
 */
class PictureSliceActivity : BaseActivity<ActivityPictureSliceBinding>() {
    override fun createBinding(): ActivityPictureSliceBinding = ActivityPictureSliceBinding.inflate(layoutInflater)

    override fun initViews(savedInstanceState: Bundle?) {
        // A recreated activity keeps the fragment that the system restored, with its state.
        if (savedInstanceState != null) return
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.container_layout, PictureSliceFragment.newInstance())
            .commit()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Mirrors the entry slide when the screen leaves.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, PictureSliceActivity::class.java)
            // Outside an activity the screen needs a task of its own.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // As in ProtocolActivity.start, only a caller that is an activity gets the slide-in
            // transition; other contexts get the default.
            context.startActivity(intent)
            if (context is Activity) {
                context.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
            }
        }
    }
}
