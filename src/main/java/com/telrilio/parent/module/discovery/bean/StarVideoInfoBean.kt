/*
 * Holds one star video's details, where only likeCount and likeFlag are mutable after
 * construction.
 */
package com.telrilio.parent.module.discovery.bean

/**
 * starVideoId defaults to -1, while playCount and likeCount default to 0.
 */
data class StarVideoInfoBean(val name: String = "", val starVideoId: Int = -1, val coverUrl: String = "", val videoUrl: String? = "", val shareUrl: String? = "", val intro: String = "", val playCount: Int = 0, var likeCount: Int = 0, var likeFlag: Boolean = false)
