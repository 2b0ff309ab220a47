/*
 * Immutable payload for sharing a finished picbook read: the common sharer profile plus
 * picbookName and readDuration, tagged "STORY" by default.
 */
package com.telrilio.commonlib.widget.share.bean

data class PicbookReadFinishShareInfoBean(
  override val avatarUrl: String?,
  override val displayName: String,
  override val instWebsiteUrl: String,
  override val className: String,
  override val schoolName: String,
  override val schoolLogoUrl: String?,
  val picbookName:String,
  val readDuration:Int,
  override val shareType: String = "STORY"
):IHomeworkFinishShareData
