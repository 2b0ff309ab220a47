package com.telrilio.parent.study.listening.music.listener

import com.telrilio.player.extra.PlayerManager

/**
 * Told when MusicService is bound (with its player manager) and when it is gone.
 */
interface MusicServiceBindStateListener {
    fun onConnected(playerManager: PlayerManager?)

    fun onDisconnected()
}
