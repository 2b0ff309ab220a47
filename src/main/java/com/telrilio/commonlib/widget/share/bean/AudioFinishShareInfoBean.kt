/*
 * Immutable payload for sharing a finished listening task: the common sharer profile plus
 * listeningDuration, tagged "LISTENING" by default.
 */
package com.telrilio.commonlib.widget.share.bean

data class AudioFinishShareInfoBean(
  override val avatarUrl: String?,
  override val displayName: String,
  override val instWebsiteUrl: String,
  override val className: String,
  override val schoolName: String,
  override val schoolLogoUrl: String?,
  val listeningDuration:Int,
  override val shareType: String = "LISTENING"
):IHomeworkFinishShareData
