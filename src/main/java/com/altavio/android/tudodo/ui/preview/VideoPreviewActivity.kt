/*
 * Opens a full-screen video preview in the same way as the picture screen. start() puts a
 * VideoInfoModel into the intent under dataKey and launches this activity with a right-to-left
 * slide. On first creation, initViews reads the model back and hosts a VideoPreviewFragment in
 * container_layout.
 */
package com.altavio.android.tudodo.ui.preview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.common.app.BaseActivity
import com.altavio.android.tudodo.data.model.VideoInfoModel
import com.altavio.android.tudodo.databinding.ActivityVideoPreviewBinding

class VideoPreviewActivity : BaseActivity<ActivityVideoPreviewBinding>() {

    companion object {
        const val dataKey = "video_preview_info_data_key"

        @JvmStatic
        fun start(context: Context, videoInfoModel: VideoInfoModel) {
            val intent = Intent(context, VideoPreviewActivity::class.java)
            // initViews reads this extra back under the same key with getSerializableExtra.
            intent.putExtra(dataKey, videoInfoModel)
            // Outside an activity the screen needs a task of its own.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            // Only an Activity can override its transition; other contexts keep the system
            // default.
            if (context is Activity) {
                context.overridePendingTransition(
                    R.anim.slide_in_from_right, R.anim.slide_out_to_left
                )
            }
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // A recreated activity keeps the fragment that the system restored, with its state.
        if (savedInstanceState != null) return
        // A missing extra makes this non-null cast throw.
        val model =
            intent?.getSerializableExtra(dataKey) as VideoInfoModel
        // replace leaves this fragment as the only one in container_layout.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container_layout, VideoPreviewFragment.create(model))
            .commit()
    }

    override fun createBinding(): ActivityVideoPreviewBinding {
        return ActivityVideoPreviewBinding.inflate(layoutInflater)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The reverse slide matches the one used by the fragment's close event.
        overridePendingTransition(
            R.anim.slide_in_from_left, R.anim.slide_out_to_right
        )
    }
}
