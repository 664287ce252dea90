package transition

class DrawableTransition(val target: Target2, val result: m.i_2) : Transition {

    override fun transition() {
        // Sets the result drawable with no animation. Other result types leave the target
        // unchanged.
        when (result) {
            is m.p_2 -> target.a(result.a())
            is m.e_2 -> target.b(result.a())
        }
    }

    class Factory : Transition.Factory {
        override fun create(target: Target2, result: m.i_2): Transition {
            return DrawableTransition(target, result)
        }

        /**
         * The factory holds no state, so all instances are equal and hash by class.
         */
        override fun equals(other: Any?): Boolean {
            return other is Factory
        }

        override fun hashCode(): Int {
            return javaClass.hashCode()
        }
    }
}
