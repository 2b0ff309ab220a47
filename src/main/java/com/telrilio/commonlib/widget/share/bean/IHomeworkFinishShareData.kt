/*
 * Marker type adding no members to IShareData; the two finish-share beans implement it.
 */
package com.telrilio.commonlib.widget.share.bean

interface IHomeworkFinishShareData :IShareData
