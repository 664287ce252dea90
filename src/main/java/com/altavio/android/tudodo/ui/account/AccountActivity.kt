/*
 * Shows the account screen. start() launches it with a slide-in animation. On first creation,
 * initViews places a new AccountFragment in the container. Back navigation plays the reverse
 * slide.
 */
package com.altavio.android.tudodo.ui.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.common.app.BaseActivity
import com.altavio.android.tudodo.databinding.ActivityAccountBinding

class AccountActivity : BaseActivity<ActivityAccountBinding>() {
    companion object {
        @JvmStatic
        fun start(context: Context) {
            // Outside an activity the screen needs a task of its own.
            context.startActivity(Intent(context, AccountActivity::class.java).apply { if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
            // Only an Activity can override its transition, and the call comes right after
            // startActivity so the new screen slides in from the right.
            if (context is Activity) {
                context.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
            }
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // A recreated activity keeps the fragment that the system restored, with its state.
        if (savedInstanceState != null) return
        // replace leaves exactly one fragment in the container, whatever it held before.
        supportFragmentManager.beginTransaction().replace(R.id.container_layout, AccountFragment.newInstance()).commit()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Reverses the animation used in start, so this screen slides out to the right as the
        // previous one slides back in.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
    }

    override fun createBinding(): ActivityAccountBinding = ActivityAccountBinding.inflate(layoutInflater)
}
