/*
 * Hands the loaded drawable to the target with no animation; success and error results go to the
 * matching target callback.
 */
package transition

import coil.request.ErrorResult
import coil.request.ImageResult
import coil.request.SuccessResult

class DrawableTransition(val target: TransitionTarget, val result: ImageResult) : Transition {

    override fun transition() {
        // An ImageResult of any other type sets nothing.
        when (result) {
            is SuccessResult -> target.onSuccess(result.drawable)
            is ErrorResult -> target.onError(result.drawable)
        }
    }

    class Factory : Transition.Factory {
        override fun create(target: TransitionTarget, result: ImageResult): Transition {
            return DrawableTransition(target, result)
        }

        /**
         * Factory holds no state, so all instances compare equal, and hashCode uses the class hash
         * to match.
         */
        override fun equals(other: Any?): Boolean {
            return other is Factory
        }

        override fun hashCode(): Int {
            return javaClass.hashCode()
        }
    }
}
