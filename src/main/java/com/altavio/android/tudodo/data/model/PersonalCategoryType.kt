/*
 * Integer codes for PersonalCategoryModel.type, with a source-only IntDef annotation so lint flags
 * annotated fields or parameters holding other values; the annotation is gone at runtime.
 */
package com.altavio.android.tudodo.data.model

import androidx.annotation.IntDef

@IntDef(
    PersonalCategoryType.TYPE_CONTACT_CUSTOMER_SERVICE,
    PersonalCategoryType.TYPE_USER_AGREEMENT,
    PersonalCategoryType.TYPE_PRIVACY_AGREEMENT,
    PersonalCategoryType.TYPE_VERSION_INFO,
    PersonalCategoryType.TYPE_LOGOUT,
    PersonalCategoryType.TYPE_SIGN_OUT
)
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
@MustBeDocumented
@Retention(AnnotationRetention.SOURCE)
annotation class PersonalCategoryType {
    companion object {
        const val TYPE_CONTACT_CUSTOMER_SERVICE = 1
        /**
         * Codes are offsets from TYPE_CONTACT_CUSTOMER_SERVICE and run 1 to 6, so
         * PersonalCategoryModel's default type of 0 lies outside this set.
         */
        const val TYPE_USER_AGREEMENT = TYPE_CONTACT_CUSTOMER_SERVICE + 1
        const val TYPE_PRIVACY_AGREEMENT = TYPE_CONTACT_CUSTOMER_SERVICE + 2
        const val TYPE_VERSION_INFO = TYPE_CONTACT_CUSTOMER_SERVICE + 3
        const val TYPE_LOGOUT = TYPE_CONTACT_CUSTOMER_SERVICE + 4
        const val TYPE_SIGN_OUT = TYPE_CONTACT_CUSTOMER_SERVICE + 5
    }
}
