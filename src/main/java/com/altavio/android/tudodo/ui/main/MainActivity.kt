/*
 * Shows MainFragment inside the container layout of an inflated ActivityMainBinding. The two
 * overrides give BaseActivity its binding and its first fragment, and start opens this screen from
 * a given Context.
 */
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
        // A recreated activity keeps the fragment that the system restored, with its state.
        if (savedInstanceState != null) return
        // replace, not add, removes any fragment already in container_layout, so a fresh launch
        // leaves exactly one MainFragment there.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container_layout, MainFragment.newInstance())
            .commit()
    }
}
