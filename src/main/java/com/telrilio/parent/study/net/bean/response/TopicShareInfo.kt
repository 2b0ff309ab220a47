/*
 * Carries the share URL required by IBaseShareInfo plus a star rating.
 */
package com.telrilio.parent.study.net.bean.response

import com.telrilio.commonlib.widget.share.bean.IBaseShareInfo

data class TopicShareInfo(
    override val instWebsiteUrl: String,
    val star: Int//星级
) : IBaseShareInfo
