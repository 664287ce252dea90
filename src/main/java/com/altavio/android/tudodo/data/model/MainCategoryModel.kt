package com.altavio.android.tudodo.data.model

/**
 * @property type   参见[MainCategoryType]
 */
data class MainCategoryModel(val type: Int, val title: String, val description: String)
