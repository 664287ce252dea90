package com.altavio.android.tudodo.common.app

import androidx.appcompat.app.AppCompatActivity
import com.umeng.analytics.MobclickAgent

abstract class BaseUmengStatActivity : AppCompatActivity() {
    /**
     * Each resume report to MobclickAgent is paired with a pause report for this activity.
     */
    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }
}
