package com.telrilio.parent.study.listening.music.listener

import com.telrilio.player.Media
import com.telrilio.player.extra.PlayMode

/**
 * Player callbacks; only the media may be null.
 */
interface MusicPlayerStateListener {
    /**
     * 播放状态的改变
     */
    fun onStateChanged(state: String)

    /**
     * 播放模式的改变
     */
    fun onPlayModeChange(playMode: PlayMode, byUser: Boolean)

    /**
     * 播放位置的变化
     */
    fun onPlayingItemChange(media: Media?)
}
