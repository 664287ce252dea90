// Stand-in for FreeReflection (me.weishu.reflection.Reflection), which lifts Android's hidden-API
// checks through native code: there are no such checks on this host, so there is nothing to lift.
package me.weishu.reflection

import android.content.Context

object Reflection {

    /** Returns 0, success. */
    @JvmStatic
    fun unseal(context: Context?): Int = 0
}
