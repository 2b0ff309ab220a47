/*
 * Immutable data class holding one integer talk id from a response.
 */
package com.telrilio.parent.study.module.iShowTalk.bean

data class IShowTalkResponse(
    val talkId: Int
)
