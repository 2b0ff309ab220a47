package com.telrilio.parent.module.shoppingmall.bean

/**
 * 商品分页对象
 */
data class ProductsResult(
        val current: Int,
        val pages: Int,
        val records: List<ProductInfo>,
        val searchCount: Boolean,
        val size: Int,
        val total: Int
)
