package com.altavio.android.tudodo.data.model

import java.io.Serializable

/**
 *
 * define :大图切割网格的各个属性
 */
data class SliceTypeModel(var gridType: Int, var selected: Boolean) : Serializable
