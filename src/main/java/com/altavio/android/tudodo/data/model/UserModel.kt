package com.altavio.android.tudodo.data.model

import cn.bmob.v3.BmobUser
import cn.bmob.v3.datatype.BmobDate

/**
 *
 * define :用户模型
 */
data class UserModel(var authCode: String? = null, //唯一标识符（与设备相关）
                     var nickName: String? = null, //用户昵称
                     var sex: Int = 0, //性别
                     var vipType: Int = 0, //vip状态
                     var vipTime: BmobDate? = null, //vip到期时间
                     var deviceId: String? = null, //设备唯一标识符
                     var deviceIp: String? = null, //设备ip
                     var appName: String? = null, //应用名称
                     var channelName: String? = null) : BmobUser() //应用渠道名称
