/*
 * Holds a video or image-set record read by Gson, with the JSON key video_url mapped to videoUrl;
 * the class implements Serializable.
 */
package com.altavio.android.tudodo.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

// 视频或图集信息
data class MaterialInfoModel(
    var code: Int,
    var msg: String? = null,
    var type: Int = 0, // 类型(视频或图集)
    var platform: String? = null, // 原平台
    @SerializedName("video_url")
    var videoUrl: String? = null, // 视频链接
    var cover: String? = null, // 前面展示的 视频封面或图集图
    var text: String? = null, // 分享文案
    var images: MutableList<String>? = null, // 图集列表
) : Serializable {
    /**
     * True only when code is exactly 200; any other status fails.
     */
    fun check(): Boolean {
        return code == 200
    }
}
