/*
 * Tracks live activities through Application lifecycle callbacks. Each created activity is
 * appended and each destroyed one is removed, so the list keeps creation order. One lazily made
 * instance is shared, and it sees only the activities created after it is registered. finishAll
 * and exitApp act on that list.
 */
package stack

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Process

/**
 * The activities that are alive, oldest first; registered with the Application so it sees each
 * one created and destroyed.
 */
class ActivityStack private constructor() : Application.ActivityLifecycleCallbacks {

    private val activities = ArrayList<Activity>()

    fun finishAll() {
        // Iterates a copy, so removals made by onActivityDestroyed cannot disturb the loop.
        for (activity in activities.toList()) {
            // Skips activities that are already finishing, so finish is not requested twice.
            if (!activity.isFinishing) activity.finish()
        }
    }

    /** Finishes every activity, then ends the app's process. */
    fun exitApp() {
        finishAll()
        Process.killProcess(Process.myPid())
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        /**
         * lazy's default lock creates the instance once, on the first getInstance call.
         */
        private val stack by lazy { ActivityStack() }

        @JvmStatic
        fun getInstance(): ActivityStack = stack
    }
}
