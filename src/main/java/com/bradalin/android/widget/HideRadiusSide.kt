/*
 * Source-only annotation whose constants select which side's corners get a zero radius.
 */
package com.bradalin.android.widget

/**
 * Description：圆角设置
 */
@MustBeDocumented
@Retention(AnnotationRetention.SOURCE)
@Target(
    AnnotationTarget.FIELD,
    AnnotationTarget.VALUE_PARAMETER,
    AnnotationTarget.CLASS,
    AnnotationTarget.FUNCTION
)
annotation class HideRadiusSide {
    companion object {
        /**
         * Each value is a plain sequential code, not a bit flag, so only one side can be chosen at
         * a time.
         */
        const val NONE = 0
        const val LEFT = 1
        const val TOP = 2
        const val RIGHT = 3
        const val BOTTOM = 4
    }
}
