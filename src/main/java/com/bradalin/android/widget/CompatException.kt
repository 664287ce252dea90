/*
 * Unchecked exception thrown for bad input, such as a short radii array.
 */
package com.bradalin.android.widget

/**
 * Description：错误抛出
 */
class CompatException : RuntimeException {
    constructor(detailMessage: String?) : super(detailMessage) {}

}
