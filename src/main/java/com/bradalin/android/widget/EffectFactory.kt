package com.bradalin.android.widget

object EffectFactory {
    /**
     * Codes 1 to 4 map to Auto, Ease, Press and Ripple; any other code gives null.
     */
    fun creator(@TouchEffectType touchEffectType: Int): Effect? {
        return when (touchEffectType) {
            1 -> AutoEffect()
            2 -> EaseEffect()
            3 -> PressEffect()
            4 -> RippleEffect()
            else -> null
        }
    }
}
