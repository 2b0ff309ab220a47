/*
 * Implementers receive a voice prompt dialog's show, play-start, play-end and action-click events.
 */
package com.telrilio.parent.utils

/**
 * 语音提示框的回调: 弹出、开始播放、结束、点了动作按钮
 */
interface OnPromptListener {
    fun onPre()
    fun onBegin()
    fun onEnd()
    fun onCliclAction()
}
