/*
 * Listening-duration variant of the duration ranking bean: it adds no members, forwards every
 * argument to DurationRankingShareInfoBean and keeps the same "RANK_DURATION" default tag.
 */
package com.telrilio.commonlib.widget.share.bean

import com.melmemex.utils.NoArgOpenDataClass

/**
 * Arguments are passed positionally, so their order must match the parent constructor; adjacent
 * String parameters would swap without a compile error.
 */
@NoArgOpenDataClass
open class ListenDurationRankingShareInfoBean(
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
  durationMin:Int,
  shareType: String = "RANK_DURATION"
) : DurationRankingShareInfoBean(
  avatarUrl, displayName, instWebsiteUrl, className, schoolName, schoolLogoUrl, cycle, range,
  exceedPercent, ranking, durationMin,shareType
)
