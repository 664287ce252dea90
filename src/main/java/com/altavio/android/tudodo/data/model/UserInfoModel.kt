package com.altavio.android.tudodo.data.model

import java.io.Serializable

/**
 *
 * define :个人信息
 */
data class UserInfoModel(var username: String? = null,
                         var appId: String? = null,
                         var endTime: String? = null,
                         var wallet: Int = 0) : Serializable
