package com.telrilio.commonlib.widget.share.bean

import com.melmemex.utils.NoArgOpenDataClass

/**
 * description: 排行分享bean
 */
@NoArgOpenDataClass
data class ShareRankingShareInfoBean(
        override var cycle: IRankingShareData.Cycle,
        override var range: IRankingShareData.Range,
        override var exceedPercent: Int,
        override var ranking: Int?,
        override var avatarUrl: String?,
        override var displayName: String,
        override var instWebsiteUrl: String,
        override var className: String,
        override var schoolName: String,
        override var schoolLogoUrl: String?,
        var count: Int,
        override val shareType: String = "RANK_SHARE"): IRankingShareData {
}
