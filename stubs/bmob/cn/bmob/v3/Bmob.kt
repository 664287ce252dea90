// Stand-in for the Bmob SDK's cn.bmob.v3.Bmob (stubs/bmob; the SDK needs libbmob.so and Bmob's servers):
// initialising it hands over the application context that the device-local tables (LocalTables) live under.
package cn.bmob.v3

import android.content.Context

object Bmob {
    @Volatile
    private var context: Context? = null

    @JvmStatic
    fun initialize(context: Context, appId: String) {
        this.context = context.applicationContext
    }

    @JvmStatic
    fun initialize(config: BmobConfig) {
        context = config.context
    }

    /** The application context given to initialize, or null before it. */
    @JvmStatic
    fun getApplicationContext(): Context? = context
}
