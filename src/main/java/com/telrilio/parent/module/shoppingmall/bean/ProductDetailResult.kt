package com.telrilio.parent.module.shoppingmall.bean

/**
 * 兑换详情
 */
data class ProductDetailResult(
    val commodityId: Int,
    val gameElementId: Int,
    val name: String,
    val imageUrl: String,
    val intro: String,
    val coin: Int,
    val stock: Int,
    val exchange: Int,
    val meExchangeCount: Int,
    val ownedCount: Int,
    //是否限制购买
    val buyLimitFlag: Boolean,
    //购买限制件数
    val buyLimit: Int
)
