package com.altavio.android.tudodo.data.model

import java.io.Serializable

/**
 *
 * define :视频信息
 */
data class VideoInfoModel(var cover: String? = null,
                          var url: String? = null) : Serializable
