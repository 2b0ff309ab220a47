/*
 * Holds one star work video; starVideoId, playCount and likeCount have no defaults, and only
 * playCount is mutable.
 */
package com.telrilio.parent.module.discovery.bean

data class StarWorksVideoBean(val name: String? = "", val starVideoId: Int, val coverUrl: String? = "", var playCount: Int, val likeCount: Int)
