package com.altavio.android.tudodo.common.app

import androidx.appcompat.app.AppCompatActivity
import stat.StatAgent

abstract class BaseUmengStatActivity : AppCompatActivity() {
    /**
     * Each resume report to StatAgent is paired with a pause report for this activity.
     */
    override fun onPause() {
        super.onPause()
        StatAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        StatAgent.onResume(this)
    }
}
