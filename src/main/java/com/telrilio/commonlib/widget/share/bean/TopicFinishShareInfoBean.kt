/*
 * Holds what a share card needs after an exercise is finished: the IHomeworkFinishShareData fields
 * plus a star count, with shareType defaulting to EXERCISE.
 */
package com.telrilio.commonlib.widget.share.bean

data class TopicFinishShareInfoBean(
    override val avatarUrl: String?,
    override val displayName: String,
    override val instWebsiteUrl: String,
    override val className: String,
    override val schoolName: String,
    override val schoolLogoUrl: String?,
    val star: Int,
    //exercise
    override val shareType: String = "EXERCISE"
) : IHomeworkFinishShareData
