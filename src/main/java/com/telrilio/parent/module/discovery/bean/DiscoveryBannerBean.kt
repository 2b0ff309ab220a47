/*
 * Holds one banner's image URL, slogan and jump target, each defaulting to empty.
 */
package com.telrilio.parent.module.discovery.bean

data class DiscoveryBannerBean(
    val bannerUrl: String? = "",
    val slogan: String? = "",
    val jumpUrl:String?=""
)
