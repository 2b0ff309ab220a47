package com.telrilio.parent.module.shoppingmall.bean

/**
 * 可爱币兑换返回
 */
data class CoinExchangeResult(
    val current: Int,
    val pages: Int,
    val records: List<CoinExchangeRecord>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)
