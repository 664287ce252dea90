// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): page and session reports have
// no host here, so they are accepted and dropped.
package com.umeng.analytics

import android.content.Context

object MobclickAgent {

    enum class PageMode { AUTO, MANUAL }

    @JvmStatic
    fun setPageCollectionMode(mode: PageMode) {}

    @JvmStatic
    fun onPageStart(pageName: String) {}

    @JvmStatic
    fun onPageEnd(pageName: String) {}

    @JvmStatic
    fun onResume(context: Context) {}

    @JvmStatic
    fun onPause(context: Context) {}
}
