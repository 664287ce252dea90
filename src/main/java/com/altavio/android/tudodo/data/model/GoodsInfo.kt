package com.altavio.android.tudodo.data.model

import cn.bmob.v3.BmobObject

/**
 * # 商品信息
 * @property platform      商品平台
 * @property goodsStatus   商品状态
 * @property goodsType     商品类型
 */
data class GoodsInfo(
    var platform: Int = -1,
    var goodsStatus: Int = -1,
    var goodsType: Int = -1,
    var goodsNum: Int = 0,
    var saleInfo: String? = null,
    var goodsTags: String? = null,
    var total: Double = 0.0,
    var price: Double = 0.0,
    var description: String? = null,
    var selected: Boolean = false, // 是否选择
) : BmobObject()
