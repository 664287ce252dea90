/*
 * Source-only annotation that tags Int values expected to hold one of the touch effect codes
 * below.
 */
package com.bradalin.android.widget

@MustBeDocumented
@Target(
    AnnotationTarget.FIELD,
    AnnotationTarget.VALUE_PARAMETER,
    AnnotationTarget.CLASS,
    AnnotationTarget.FUNCTION
)
/**
 * With SOURCE retention, the tag is dropped from compiled classes.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class TouchEffectType {
    companion object {
        const val NONE: Int = 0
        const val AUTO: Int = 1
        const val EASE: Int = 2
        const val PRESS: Int = 3
        const val RIPPLE: Int = 4
    }
}
