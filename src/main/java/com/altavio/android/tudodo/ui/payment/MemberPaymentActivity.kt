/*
 * Hosts the member payment screen as one fragment in container_layout. It is opened through start
 * with a right-to-left slide, and Back closes it with the reverse slide.
 */
package com.altavio.android.tudodo.ui.payment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.common.app.BaseActivity
import com.altavio.android.tudodo.databinding.ActivityMemberPaymentBinding

class MemberPaymentActivity : BaseActivity<ActivityMemberPaymentBinding>() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, MemberPaymentActivity::class.java)
            // Outside an activity the screen needs a task of its own.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)

            // Only an Activity can override its transition, and the slide applies to the start
            // call just made.
            if (context is Activity) {
                context.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
            }
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // A recreated activity keeps the fragment that the system restored, with its state.
        if (savedInstanceState != null) return
        val fragment = MemberPaymentFragment.create()
        // Using replace rather than add leaves exactly one fragment in the container.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container_layout, fragment)
            .commit()
    }

    override fun createBinding(): ActivityMemberPaymentBinding {
        return ActivityMemberPaymentBinding.inflate(layoutInflater)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This runs after super, so the reverse slide applies to the finish that Back has just
        // triggered.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
    }
}
