// Stand-in for PlayerBase's library setup (com.kk.taurus.playerbase.config.PlayerLibrary), which
// the registry doesn't serve: keeps the application context the player works in.
package player

import android.content.Context

object PlayerInitializer {

    @Volatile
    var context: Context? = null
        private set

    fun init(context: Context) {
        this.context = context.applicationContext
    }
}
