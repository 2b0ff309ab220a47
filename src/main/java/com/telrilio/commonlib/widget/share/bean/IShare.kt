/*
 * Root contract: every share payload exposes a string type tag.
 */
package com.telrilio.commonlib.widget.share.bean

interface IShare{
  /**
   * 用于不同分享类型数据实体的区分
   */
  val shareType:String
}
