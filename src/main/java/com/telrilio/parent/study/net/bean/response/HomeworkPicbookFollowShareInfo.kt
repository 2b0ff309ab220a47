/*
 * Holds four non-null strings: title, desc, cover URL and report URL.
 */
package com.telrilio.parent.study.net.bean.response

data class HomeworkPicbookFollowShareInfo(
    val title: String,
    val desc: String,
    val coverUrl: String,
    val reportUrl: String
)
