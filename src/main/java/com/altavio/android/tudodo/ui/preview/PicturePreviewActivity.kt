/*
 * Opens a full-screen picture preview. start() puts a PicturePreviewInfoModel into the intent
 * under dataKey and launches this activity with a right-to-left slide. initViews reads the model
 * back and hosts a PicturePreviewFragment built from it in container_layout. Leaving by back
 * press, or by the fragment's back button, plays the mirrored slide.
 */
package com.altavio.android.tudodo.ui.preview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.common.app.BaseActivity
import com.altavio.android.tudodo.data.model.PicturePreviewInfoModel
import com.altavio.android.tudodo.databinding.ActivityPicturePreviewBinding

class PicturePreviewActivity : BaseActivity<ActivityPicturePreviewBinding>() {

    companion object {
        const val dataKey = "picture_preview_info_data_key"

        @JvmStatic
        fun start(context: Context, picturePreviewInfoModel: PicturePreviewInfoModel) {
            val intent = Intent(context, PicturePreviewActivity::class.java)
            // initViews reads this extra back under the same key with getSerializableExtra.
            intent.putExtra(dataKey, picturePreviewInfoModel)
            // Outside an activity the screen needs a task of its own.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            // A transition can only be overridden on an Activity, so other contexts get the
            // default animation; it is set right after startActivity so it applies to this launch.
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
        // The cast is to a non-null type, so starting the activity without this extra throws here.
        val model =
            intent?.getSerializableExtra(dataKey) as PicturePreviewInfoModel
        // replace clears anything already in container_layout, so only this fragment is shown.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container_layout, PicturePreviewFragment.create(model))
            .commit()
    }

    override fun createBinding(): ActivityPicturePreviewBinding {
        return ActivityPicturePreviewBinding.inflate(layoutInflater)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The exit animation mirrors the slide used in start(), so the screen leaves the way it
        // came in.
        overridePendingTransition(
            R.anim.slide_in_from_left, R.anim.slide_out_to_right
        )
    }
}
