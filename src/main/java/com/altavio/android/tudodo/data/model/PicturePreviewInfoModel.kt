package com.altavio.android.tudodo.data.model

import java.io.Serializable

/**
 *
 * define :图片预览的基本信息
 */
data class PicturePreviewInfoModel(var position: Int, var imageList: List<String>) : Serializable
