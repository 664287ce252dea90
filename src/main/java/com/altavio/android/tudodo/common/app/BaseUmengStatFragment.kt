/*
 * Reports each fragment's resume and pause to MobclickAgent as page start and page end. The page
 * name is the runtime class's simple name, or an empty string if that lookup throws.
 */
package com.altavio.android.tudodo.common.app

import com.umeng.analytics.MobclickAgent

abstract class BaseUmengStatFragment : androidx.fragment.app.Fragment() {

    fun getPageName(): String? {
        return try {
            this::class.java.simpleName
        } catch (cause: Exception) {
            null
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(getPageName().orEmpty())
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(getPageName().orEmpty())
    }
}
