/*
 * Declares callbacks for playback events: the prepared playlist, each state change with its Audio,
 * rule changes, countdown ticks and shutdown.
 */
package com.telrilio.parent.module.university.audio

import com.telrilio.parent.study.listening.bean.Audio
import com.telrilio.parent.music.Rule

/**
 * 播放回调
 */
interface PlayerCallback {
    fun onPlayListPrepared(audio: List<Audio>)
    fun onPlayStateChanged(state: Int, audio: Audio)
    fun onPlayRuleChanged(rule: Rule)
    fun onCountdown(millisecond: Long)
    fun onShutdown()
}
