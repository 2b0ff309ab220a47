/*
 * Mutable, open share payload for a duration ranking: sharer profile, cycle, range, exceeded
 * percentage, optional rank and durationMin, subclassed by ListenDurationRankingShareInfoBean.
 */
package com.telrilio.commonlib.widget.share.bean

import com.melmemex.utils.NoArgOpenDataClass

/**
 * shareType stays val while every other property is var, so the type tag cannot be reassigned
 * after construction.
 */
@NoArgOpenDataClass
open class DurationRankingShareInfoBean(
  override var avatarUrl: String?,
  override var displayName: String,
  override var instWebsiteUrl: String,
  override var className: String,
  override var schoolName: String,
  override var schoolLogoUrl: String?,
  override var cycle: IRankingShareData.Cycle,
  override var range: IRankingShareData.Range,
  override var exceedPercent: Int,
  override var ranking: Int?,
  var durationMin: Int,
  override val shareType: String = "RANK_DURATION"
):IRankingShareData
