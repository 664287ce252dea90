package com.altavio.android.tudodo.ui.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.common.app.BaseActivity
import com.altavio.android.tudodo.databinding.ActivityMainBinding
import kotlin.jvm.JvmStatic

class MainActivity : BaseActivity<ActivityMainBinding>() {
    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }

    override fun createBinding(): ActivityMainBinding {
        return ActivityMainBinding.inflate(layoutInflater)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // replace swaps out whatever fragment already holds container_layout, so running this
        // again never stacks a second MainFragment.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container_layout, MainFragment.newInstance())
            .commit()
    }
}
