/*
 * Describes a video-watching duration ranking share by passing each constructor argument unchanged
 * to DurationRankingShareInfoBean; this subclass adds no members, and its own contribution is the
 * shareType default RANK_DURATION.
 */
package com.telrilio.commonlib.widget.share.bean

import com.melmemex.utils.NoArgOpenDataClass

/**
 * Unlike exceedPercent and durationMin, ranking may be null, and it is forwarded as given, in the
 * same order as the other arguments.
 */
@NoArgOpenDataClass
open class VideoDurationRankingShareInfoBean(
    avatarUrl: String?,
    displayName: String,
    instWebsiteUrl: String,
    className: String,
    schoolName: String,
    schoolLogoUrl: String?,
    cycle: IRankingShareData.Cycle,
    range: IRankingShareData.Range,
    exceedPercent: Int,
    ranking: Int?,
    durationMin: Int,
    shareType: String = "RANK_DURATION",
) : DurationRankingShareInfoBean(
    avatarUrl,
    displayName,
    instWebsiteUrl,
    className,
    schoolName,
    schoolLogoUrl,
    cycle,
    range,
    exceedPercent,
    ranking,
    durationMin,
    shareType
) {
}
