/*
 * Callbacks for the whole app entering and leaving the foreground.
 */
package lifecycle

/**
 * Told when the whole app comes to the foreground (onStart) and leaves it (onStop).
 */
interface ApplicationLifecycleListener {
    fun onStart()
    fun onStop()
}
