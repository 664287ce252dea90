/*
 * Source-only annotation marking fields and parameters that take one of three animation speed
 * constants.
 */
package com.bradalin.android.widget

/**
 * Description：动画速度类型
 */
@MustBeDocumented
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
annotation class AnimationSpeedType {
    companion object {
        const val NORMAL = 1//正常速度
        const val FAST = 2
        const val SLOW = 3
    }
}
