/*
 * Hosts a single-fragment screen. start opens it with a slide-in animation, and on a fresh
 * creation initViews places a new ModifyMd5Fragment into container_layout, which does all of the
 * screen's work. Back navigation plays the reverse slide.
 */
package com.altavio.android.tudodo.ui.modify

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.common.app.BaseActivity
import com.altavio.android.tudodo.databinding.ActivityModifyMd5Binding

class ModifyMd5Activity : BaseActivity<ActivityModifyMd5Binding>() {
    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, ModifyMd5Activity::class.java)
            // Outside an activity the screen needs a task of its own.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            if (context is Activity) {
                context.overridePendingTransition(
                    R.anim.slide_in_from_right,
                    R.anim.slide_out_to_left
                )
            }
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // A recreated activity keeps the fragment that the system restored, with its state.
        if (savedInstanceState != null) return
        supportFragmentManager.beginTransaction()
            .replace(R.id.container_layout, ModifyMd5Fragment.newInstance())
            .commit()
    }

    override fun createBinding(): ActivityModifyMd5Binding {
        return ActivityModifyMd5Binding.inflate(layoutInflater)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The animation is set after super.onBackPressed so that it applies to the finish that
        // back triggers.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
    }
}
