/*
 * Common sharer profile that every bean here implements; only avatarUrl and schoolLogoUrl may be
 * null, the other four are required.
 */
package com.telrilio.commonlib.widget.share.bean

interface IShareData:IShare{
  /**
   * 分享者用户头像地址
   */
  val avatarUrl:String?
  /**
   *班级名
   */
  val className:String
  /**
   *分享者用户名
   */
  val displayName:String
  /**
   *机构websiteUrl
   */
  val instWebsiteUrl:String
  /**
   *学校logo地址
   */
  val schoolLogoUrl:String?
  /**
   *分享者学校名
   */
  val schoolName:String
}
