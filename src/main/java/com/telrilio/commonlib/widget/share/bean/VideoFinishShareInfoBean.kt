/*
 * Holds share data for a finished video: the IHomeworkFinishShareData fields plus videoDuration,
 * with shareType defaulting to VIDEO.
 */
package com.telrilio.commonlib.widget.share.bean

/**
 * As a data class, its equals, hashCode and copy cover videoDuration and shareType along with the
 * overridden interface fields.
 */
data class VideoFinishShareInfoBean(
    override val avatarUrl: String?,
    override val displayName: String,
    override val instWebsiteUrl: String,
    override val className: String,
    override val schoolName: String,
    override val schoolLogoUrl: String?,

    val videoDuration: Int,

    //VIDEO
    override val shareType: String = "VIDEO",
) : IHomeworkFinishShareData
