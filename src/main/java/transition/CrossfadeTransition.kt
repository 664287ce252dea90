package transition

import coil.drawable.CrossfadeDrawable

class CrossfadeTransition @JvmOverloads constructor(
    val target: Target2,
    val result: m.i_2,
    val durationMillis: Int = 100,
    val preferExactIntrinsicSize: Boolean = false
) : Transition {

    init {
        // A zero or negative duration throws IllegalArgumentException when the transition is
        // constructed.
        require(durationMillis > 0) { "durationMillis must be > 0." }
    }

    override fun transition() {
        // fadeStart is false only for an m.p_2 result whose h() is true. Every other result fades
        // out the start drawable.
        val drawable = CrossfadeDrawable(
            start = target.drawable,
            end = result.a(),
            scale = result.b().J().a(),
            durationMillis = durationMillis,
            fadeStart = result !is m.p_2 || !result.h(),
            preferExactIntrinsicSize = preferExactIntrinsicSize
        )
        // Results that are neither m.p_2 nor m.e_2 still build the drawable but set nothing on the
        // target.
        when (result) {
            is m.p_2 -> target.a(drawable)
            is m.e_2 -> target.b(drawable)
        }
    }

    /** A [Transition.Factory] implementation that creates [CrossfadeTransition]s. */
    class Factory @JvmOverloads constructor(
        val durationMillis: Int = 100,
        val preferExactIntrinsicSize: Boolean = false
    ) : Transition.Factory {

        init {
            // Same rule as the transition, so this factory fails at construction rather than later
            // in create().
            require(durationMillis > 0) { "durationMillis must be > 0." }
        }

        override fun create(target: Target2, result: m.i_2): Transition {
            return when {
                result !is m.p_2 -> {
                    // Return early if this is not a successful request.
                    Transition.Factory.DEFAULT_FACTORY.create(target, result)
                }
                // Never crossfade drawables loaded from the memory cache.
                result.e() == e.d_2.MEMORY_CACHE -> {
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
