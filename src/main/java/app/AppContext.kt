package app

import android.app.Application
import android.content.ContextWrapper

/**
 * The process-wide application context. It is itself a Context (on the Application), so it can be
 * passed wherever one is needed; ComponentHost.init sets it up when the Application is created.
 */
object AppContext : ContextWrapper(null) {

    lateinit var application: Application
        private set

    fun init(application: Application) {
        this.application = application
        if (baseContext == null) {
            attachBaseContext(application)
        } else {
            // A later Application (a new one per test under Robolectric) replaces the first.
            ContextWrapper::class.java.getDeclaredField("mBase").apply { isAccessible = true }.set(this, application)
        }
    }
}
