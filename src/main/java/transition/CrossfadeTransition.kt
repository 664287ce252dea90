package transition

import coil.decode.DataSource
import coil.drawable.CrossfadeDrawable
import coil.request.ErrorResult
import coil.request.ImageResult
import coil.request.SuccessResult

class CrossfadeTransition @JvmOverloads constructor(
    val target: TransitionTarget,
    val result: ImageResult,
    val durationMillis: Int = CrossfadeDrawable.DEFAULT_DURATION,
    val preferExactIntrinsicSize: Boolean = false
) : Transition {

    init {
        // A zero or negative duration throws IllegalArgumentException when the transition is
        // constructed.
        require(durationMillis > 0) { "durationMillis must be > 0." }
    }

    override fun transition() {
        // fadeStart is false only for a SuccessResult whose isPlaceholderCached is true. Every other result fades
        // out the start drawable.
        val drawable = CrossfadeDrawable(
            start = target.drawable,
            end = result.drawable,
            scale = result.request.scale,
            durationMillis = durationMillis,
            fadeStart = result !is SuccessResult || !result.isPlaceholderCached,
            preferExactIntrinsicSize = preferExactIntrinsicSize
        )
        // Results that are neither SuccessResult nor ErrorResult still build the drawable but set nothing on the
        // target.
        when (result) {
            is SuccessResult -> target.onSuccess(drawable)
            is ErrorResult -> target.onError(drawable)
        }
    }

    /** A [Transition.Factory] implementation that creates [CrossfadeTransition]s. */
    class Factory @JvmOverloads constructor(
        val durationMillis: Int = CrossfadeDrawable.DEFAULT_DURATION,
        val preferExactIntrinsicSize: Boolean = false
    ) : Transition.Factory {

        init {
            // Same rule as the transition, so this factory fails at construction rather than later
            // in create().
            require(durationMillis > 0) { "durationMillis must be > 0." }
        }

        override fun create(target: TransitionTarget, result: ImageResult): Transition {
            return when {
                result !is SuccessResult -> {
                    // Return early if this is not a successful request.
                    Transition.Factory.DEFAULT_FACTORY.create(target, result)
                }
                // Never crossfade drawables loaded from the memory cache.
                result.dataSource == DataSource.MEMORY_CACHE -> {
                    Transition.Factory.DEFAULT_FACTORY.create(target, result)
                }
                else -> {
                    CrossfadeTransition(target, result, durationMillis, preferExactIntrinsicSize)
                }
            }
        }

        /**
         * Factories with the same two settings are interchangeable. For example, 100 and false
         * hash to 3100 + 1237 = 4337.
         */
        override fun equals(other: Any?) = other is Factory &&
                durationMillis == other.durationMillis &&
                preferExactIntrinsicSize == other.preferExactIntrinsicSize

        override fun hashCode() = 31 * durationMillis + preferExactIntrinsicSize.hashCode()
    }

}
