package com.altavio.android.tudodo.data.model

/**
 * @property type   参见[PersonalCategoryType]
 */
data class PersonalCategoryModel(val type: Int = 0,
                                 val label: String, var content: String? = null)
