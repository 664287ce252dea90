/*
 * Lets a view expose or replace its TouchEffectDrawable, which may be null.
 */
package com.bradalin.android.widget

interface TouchEffect {
    fun getTouchEffectDrawable(): TouchEffectDrawable?
    fun setTouchEffectDrawable(drawable: TouchEffectDrawable?)
}
