/*
 * Singleton lifecycle observer that forwards onStart and onStop to each registered
 * ApplicationLifecycleListener. getInstance creates the single instance lazily. Listeners are
 * added to or removed from it and are called in the order they were registered.
 */
package com.altavio.android.tudodo.common.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import lifecycle.ApplicationLifecycleListener

class ApplicationLifecycleObserver private constructor() : DefaultLifecycleObserver {


    companion object {
        /**
         * Volatile makes an instance written inside the lock visible to threads that pass the
         * first unlocked null check.
         */
        @Volatile
        private var instance: ApplicationLifecycleObserver? = null

        fun getInstance(): ApplicationLifecycleObserver {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = ApplicationLifecycleObserver()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * A plain unsynchronized ArrayList. It keeps registration order, and addListener skips entries
     * already present by equals.
     */
    val listeners: MutableList<ApplicationLifecycleListener> by lazy { ArrayList<ApplicationLifecycleListener>() }


    fun addListener(onApplicationLifecycleObserver: ApplicationLifecycleListener) {
        if (!listeners.contains(onApplicationLifecycleObserver)) {
            listeners.add(onApplicationLifecycleObserver)
        }
    }

    fun removeListener(onApplicationLifecycleObserver: ApplicationLifecycleListener) {
        if (listeners.contains(onApplicationLifecycleObserver)) {
            listeners.remove(onApplicationLifecycleObserver)
        }
    }


    /**
     * The owner is ignored; each listener gets a call with no arguments.
     */
    override fun onStart(owner: LifecycleOwner) {
        for (listener in listeners) {
            listener.onStart()
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        for (listener in listeners) {
            listener.onStop()
        }
    }
}
