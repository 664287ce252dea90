// Stand-in for android-startup (com.rousetime.android_startup), which the registry doesn't serve:
// one startup task, run by StartupManager (stand-in).
package com.rousetime.android_startup

import android.content.Context

abstract class AndroidStartup<T> {

    /** Does the task's work and returns its result. */
    abstract fun create(context: Context): T?

    /** True: create runs on the main thread; false: on a background thread. */
    abstract fun callCreateOnMainThread(): Boolean

    /** True: the launcher's await() waits for this task. */
    abstract fun waitOnMainThread(): Boolean

    /** Class names of the tasks that must finish before this one starts. */
    open fun dependenciesByName(): List<String>? = null
}
