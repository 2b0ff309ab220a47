package com.telrilio.parent.module.rank.bean

/**
 * 排行榜的分享信息
 */
data class RankShareInfo(val exceedPercent: Int, //超过的百分比
                         val slogan: String,//分享标题
                         val instWebsiteUrl: String //学校的官网
)
