/*
 * Defines a step that applies an image result to a TransitionTarget, built per request by a
 * Factory. DrawableTransition's factory is the default.
 */
package transition

import androidx.annotation.MainThread
import coil.request.ImageResult

fun interface Transition {

    @MainThread
    fun transition()

    fun interface Factory {

        /**
         * Create a new [Transition] for this request.
         */
        fun create(target: TransitionTarget, result: ImageResult): Transition

        companion object {
            @JvmField
            val DEFAULT_FACTORY: Factory = DrawableTransition.Factory()

        }

    }
}
