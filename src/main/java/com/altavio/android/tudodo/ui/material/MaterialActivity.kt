package com.altavio.android.tudodo.ui.material

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.common.app.BaseActivity
import com.altavio.android.tudodo.data.model.MaterialInfoModel
import com.altavio.android.tudodo.databinding.ActivityMaterialBinding

class MaterialActivity : BaseActivity<ActivityMaterialBinding>() {

    override fun createBinding(): ActivityMaterialBinding {
        return ActivityMaterialBinding.inflate(layoutInflater)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // A recreated activity keeps the fragment that the system restored, with its state.
        if (savedInstanceState != null) return
        val url = intent?.getStringExtra(EXTRA_URL)
        // Hard cast: throws if the extra is missing or is not a MaterialInfoModel, so every start
        // must go through start(). The url may be null.
        val materialInfoModel = (intent?.getSerializableExtra(EXTRA_MATERIAL_INFO) as MaterialInfoModel)
        supportFragmentManager.beginTransaction()
            .replace(R.id.container_layout, MaterialFragment.create(url, materialInfoModel))
            .commit()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Must follow super so this reverse slide replaces the default exit animation.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
    }

    companion object {
        const val EXTRA_URL = "url_data_key"
        const val EXTRA_MATERIAL_INFO = "material_info_data_key"

        @JvmStatic
        fun start(context: Context, url: String?, materialInfoModel: MaterialInfoModel) {
            val intent = Intent(context, MaterialActivity::class.java)

            intent.apply {
                putExtra(EXTRA_URL, url)
                putExtra(EXTRA_MATERIAL_INFO, materialInfoModel)
            }

            // Outside an activity the screen needs a task of its own.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            // 进入动画
            if (context is Activity) {
                // Only an Activity can override its transition; other contexts get the default
                // animation.
                context.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
            }
        }
    }
}
