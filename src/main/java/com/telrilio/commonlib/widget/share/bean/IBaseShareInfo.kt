/*
 * Minimal contract exposing only the institution website URL.
 */
package com.telrilio.commonlib.widget.share.bean

interface IBaseShareInfo{
  val instWebsiteUrl:String
}
