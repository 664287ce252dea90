/*
 * One entry point that hands the Application on to AppContext.init.
 */
package component

import android.app.Application
import app.AppContext

/**
 * Sets up the app-wide parts that other components reach without a Context of their own.
 */
object ComponentHost {

    fun init(application: Application) {
        AppContext.init(application)
    }
}
