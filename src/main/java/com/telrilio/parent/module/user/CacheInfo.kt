package com.telrilio.parent.module.user

/**
 * 缓存的状态信息
 * 必传
 * cacheType
 * title
 * cacheSize
 */
data class CacheInfo(
        val cacheType: Int,
        val title: String,
        val cacheSize: Long
)
