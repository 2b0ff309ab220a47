/*
 * Keeps the view's keep-screen-on flag in step with the player. The flag is on while buffering, or
 * while ready and set to play. It is off when ready but paused, when idle or ended, and after any
 * playback error.
 */
package com.telrilio.player.ui

import android.view.View
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player

/**
 * 播放时候保持屏幕常亮
 * 1、播放、暂停、错误时候，屏幕常亮控制
 * */
class ScreenOnPlaying(  val view: View) : Player.Listener {

    override fun onPlayerStateChanged(playWhenReady: Boolean, @Player.State playbackState: Int) {
        when (playbackState) {
            Player.STATE_BUFFERING -> {
                view.keepScreenOn = true
            }

            Player.STATE_READY -> {
                // Ready but paused (playWhenReady false) lets the screen turn off.
                view.keepScreenOn = playWhenReady
            }
            Player.STATE_IDLE, Player.STATE_ENDED -> {
                view.keepScreenOn = false
            }
        }

    }

    override fun onPlayerError(error: PlaybackException) {
        view.keepScreenOn = false
    }
}
