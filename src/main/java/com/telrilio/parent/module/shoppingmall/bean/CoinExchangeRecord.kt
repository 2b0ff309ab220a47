package com.telrilio.parent.module.shoppingmall.bean

/**
 * 积分兑换记录
 */
data class CoinExchangeRecord(
        val commodityPhysicalFlag: Boolean,
        val consumeFlag: Boolean,
        val description: String?,
        val gmtCreateText: String,
        val quantity: Int
)
