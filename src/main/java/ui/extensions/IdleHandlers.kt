/*
 * Defers work until the message queue has nothing left to do. The idle handler runs its action
 * once. The Runnable variant first has to reach the main thread before it can register that
 * handler. Each class also has a second name through a typealias.
 */
package ui.extensions

import android.os.Looper
import android.os.MessageQueue

/**
 * The pieces of runWhenViewIdle: an idle handler that runs action once, at the first idle of the
 * queue it is added to (returning false removes it).
 */
class MainLooperIdleHandler(private val action: () -> Unit) : MessageQueue.IdleHandler {

    override fun queueIdle(): Boolean {
        action()
        return false
    }
}

/** The same handler, added to Looper.getMainLooper().queue from another thread (API 23+). */
typealias MainQueueIdleHandler = MainLooperIdleHandler

/**
 * Posted to a view below API 23: once running on the main thread it adds a MainLooperIdleHandler
 * to that thread's queue.
 */
class IdleHandlerPoster(private val action: () -> Unit) : Runnable {

    override fun run() {
        // Looper.myQueue() is the calling thread's queue, so the handler lands on whichever looper
        // thread runs this Runnable.
        Looper.myQueue().addIdleHandler(MainLooperIdleHandler(action))
    }
}

/**
 * A second name for IdleHandlerPoster.
 */
typealias ViewPostRunnable = IdleHandlerPoster
