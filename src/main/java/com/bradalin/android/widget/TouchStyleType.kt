/*
 * Source-only annotation that tags Int fields or parameters holding one of the two touch style
 * codes.
 */
package com.bradalin.android.widget

@MustBeDocumented
@Retention(AnnotationRetention.SOURCE)
@Target(
    AnnotationTarget.FIELD,
    AnnotationTarget.VALUE_PARAMETER
)
annotation class TouchStyleType {
    companion object {
        const val BACKGROUND: Int = 1
        const val FOREGROUND: Int = 2
    }
}
