/*
 * Maps a touch effect type constant to a new effect instance for that type.
 */
package com.bradalin.android.widget

object EffectFactory {
    fun creator(@TouchEffectType touchEffectType: Int): Effect? {
        // Any unrecognised type yields null, so callers must handle a missing effect.
        return when (touchEffectType) {
            TouchEffectType.AUTO -> AutoEffect()
            TouchEffectType.EASE -> EaseEffect()
            TouchEffectType.PRESS -> PressEffect()
            TouchEffectType.RIPPLE -> RippleEffect()
            else -> null
        }
    }
}
