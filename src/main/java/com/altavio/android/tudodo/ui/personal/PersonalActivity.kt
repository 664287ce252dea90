/*
 * Hosts the personal screen. On first creation it places a new PersonalFragment into
 * container_layout, and createBinding supplies the view binding that BaseActivity uses. start()
 * opens the screen with one pair of slide animations, and going back plays the opposite pair.
 */
package com.altavio.android.tudodo.ui.personal

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.common.app.BaseActivity
import com.altavio.android.tudodo.databinding.ActivityPersonalBinding

class PersonalActivity : BaseActivity<ActivityPersonalBinding>() {
    override fun initViews(savedInstanceState: Bundle?) {
        // A recreated activity keeps the fragment that the system restored, with its state.
        if (savedInstanceState != null) return
        supportFragmentManager.beginTransaction()
            .replace(R.id.container_layout, PersonalFragment.newInstance())
            .commit()
    }

    override fun createBinding(): ActivityPersonalBinding {
        return ActivityPersonalBinding.inflate(layoutInflater)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This runs after super.onBackPressed() so the animation pair applies to the transition
        // that the finishing activity has just started.
        overridePendingTransition(
            R.anim.slide_in_from_right,
            R.anim.slide_out_to_left
        )
    }
    companion object {

        @JvmStatic
        fun start(context: Context) {
            // Outside an activity the screen needs a task of its own.
            context.startActivity(
                Intent(context, PersonalActivity::class.java)
                    .apply { if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
            )
            // Only an Activity can override its pending transition, so a launch from any other
            // Context uses the default animation.
            if (context is Activity) {
                context.overridePendingTransition(
                    R.anim.slide_in_from_left,
                    R.anim.slide_out_to_right
                )
            }
        }
    }
}
