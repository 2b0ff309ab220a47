package com.telrilio.parent.module.shoppingmall.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

//商品信息
@Parcelize
data class ProductInfo(
        //商品id
        val commodityId: Int,
        //商品名称
        val name: String,
        //商品图片
        val imageUrl: String? = "",
        //商品简介
        val intro: String,
        //兑换商品所需的可爱币
        val coin: Int,
        //库存数量
        val stock: Int,
        //已经兑换的数量
        val exchange: Int
) : Parcelable
