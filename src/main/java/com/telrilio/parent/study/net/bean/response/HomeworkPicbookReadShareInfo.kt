/*
 * Implements IBaseShareInfo by overriding instWebsiteUrl, and adds an integer storyDuration.
 */
package com.telrilio.parent.study.net.bean.response

import com.telrilio.commonlib.widget.share.bean.IBaseShareInfo

data class HomeworkPicbookReadShareInfo(
    override val instWebsiteUrl: String,
    val storyDuration: Int
) : IBaseShareInfo
