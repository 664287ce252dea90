/*
 * Source-only annotation whose constants choose which events are intercepted.
 */
package com.bradalin.android.widget

/**
 * Description：事件拦截 类型统一
 */
@MustBeDocumented
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
annotation class InterceptEventType {
    /**
     * CLICK (1) and PRESS (16) use separate bits, so ALL equals 17 and each type can be tested
     * with a bitwise and.
     */
    companion object {
        /**
         * 不拦截任何事件
         */
        const val NONE = 0
        /**
         * 拦截点击事件
         */
        const val CLICK = 1
        /**
         * 拦截长按事件
         */
        const val PRESS = 1 shl 4
        /**
         * 拦截所有可拦截事件
         */
        const val ALL = CLICK or PRESS
    }
}
