// Stand-in for PlayerBase's library setup (PlayerLibrary), which
// the registry doesn't serve: keeps the application context the player works in.
package com.kk.taurus.playerbase.config

import android.content.Context

object PlayerLibrary {

    @Volatile
    var context: Context? = null
        private set

    fun init(context: Context) {
        this.context = context.applicationContext
    }
}
