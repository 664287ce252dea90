/*
 * Opens a container screen whose only content is a PictureCompressFragment placed in
 * container_layout. start passes no extras. Opening plays a right-to-left slide, and a back press
 * plays a left-to-right slide.
 */
package com.altavio.android.tudodo.ui.compress

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.common.app.BaseActivity
import com.altavio.android.tudodo.databinding.ActivityPictureCompressBinding

/**
 * 图片压缩容器。
 */
class PictureCompressActivity : BaseActivity<ActivityPictureCompressBinding>() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // Outside an activity the screen needs a task of its own.
            context.startActivity(Intent(context, PictureCompressActivity::class.java).apply { if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
            // overridePendingTransition belongs to Activity, so the slide runs only when the
            // caller is an activity.
            if (context is Activity) {
                context.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
            }
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // A recreated activity keeps the fragment that the system restored, with its state.
        if (savedInstanceState != null) return
        // On first creation, replace puts the single fragment into container_layout.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container_layout, PictureCompressFragment.newInstance())
            .commit()
    }

    override fun createBinding(): ActivityPictureCompressBinding = ActivityPictureCompressBinding.inflate(layoutInflater)

    override fun onBackPressed() {
        // The exit transition is set after super so it applies to the finish that super starts.
        super.onBackPressed()
        // 关闭退出动画
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
    }
}
