/*
 * One video entry from the growth-circle responses; likeFlag and likeCount are var so
 * changeVideoLike can roll them back on the same instance.
 */
package com.telrilio.parent.module.growth.bean

data class GrowthCircleVideoRecord(
    val coverUrl: String,
    var likeCount: Int,
    var likeFlag: Boolean,
    val name: String,
    var playCount: Int,
    val shareUrl: String,
    val starVideoId: Int,
    val studentAvatarUrl: String?,
    val studentRealName: String?,
    val intro: String,
    val studentId:Int?,
    val videoUrl: String?
) {
    /**
     * 本地字段，播放量是否变化
     */
    var playCountChange = false

    /**
     * 本地字段，喜欢是否变化
     */
    var likeFlagChange = false
}
