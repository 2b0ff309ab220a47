package com.telrilio.player

import com.google.android.exoplayer2.Player

/**
 * ExoPlayer's state for the log, e.g. "READY playWhenReady=true isPlaying=true".
 */
fun getPlayerStatusText(player: Player): String {
    val state = when (player.playbackState) {
        Player.STATE_IDLE -> "IDLE"
        Player.STATE_BUFFERING -> "BUFFERING"
        Player.STATE_READY -> "READY"
        else -> "ENDED"
    }
    return "$state playWhenReady=${player.playWhenReady} isPlaying=${player.isPlaying}"
}
