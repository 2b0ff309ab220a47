package com.telrilio.parent.music.interfaces

import com.telrilio.parent.music.Rule
import com.telrilio.parent.music.Song

/**
 * Receives player events: play rule changes, playlist readiness, per-song state changes, shutdown,
 * and the countdown before looping stops.
 */
interface PlayerCallback {

    /**
     * 播放规则发生变化时
     * current [Rule] 当前播放规则
     */
    fun onPlayRuleChanged(current: Rule)

    /**
     * 播放列表就绪
     */
    fun onPlayListPrepared(list: List<Song>?)

    /**
     * 播放队列中的音频播放状态改变了
     * @param state 当前播放队列中的音频状态
     * @param song 当前的目标歌曲
     */
    fun onPlayStateChanged(state: Int, song: Song?)

    /**
     * 播放停止
     */
    fun onShutdown()

    /**
     * 关闭循环播放倒计时
     * @param millisecond 剩余时间
     */
    fun onCountdown(millisecond: Long)

}
