/*
 * Integer codes for MainCategoryModel.type, with a source-only IntDef annotation that lets lint
 * reject other values in annotated fields and parameters.
 */
package com.altavio.android.tudodo.data.model

import androidx.annotation.IntDef

@IntDef(
    MainCategoryType.TYPE_TOP,
    MainCategoryType.TYPE_MD5,
    MainCategoryType.TYPE_SLICE,
    MainCategoryType.TYPE_COMPRESS,
    MainCategoryType.TYPE_TUTORIAL
)
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
@MustBeDocumented
@Retention(AnnotationRetention.SOURCE)
annotation class MainCategoryType {
    companion object {
        const val TYPE_TOP = 1
        /**
         * Codes are offsets from TYPE_TOP, so they run 1 to 5, and all of them shift if TYPE_TOP
         * changes.
         */
        const val TYPE_MD5 = TYPE_TOP + 1
        const val TYPE_SLICE = TYPE_TOP + 2
        const val TYPE_COMPRESS = TYPE_TOP + 3
        const val TYPE_TUTORIAL = TYPE_TOP + 4
    }
}
