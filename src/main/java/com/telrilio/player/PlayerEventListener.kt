package com.telrilio.player

/**
 * Player callbacks; playerState is one of IDLE, BUFFERING, PLAYING, PAUSE, ENDED.
 */
interface PlayerEventListener {
    fun onPlayerStateChanged(playerState: String)

    fun onComplete()

    fun onPlayerError(error: Exception)
}

open class PlayerEventListenerAdapter : PlayerEventListener {
    override fun onPlayerStateChanged(playerState: String) {}

    override fun onComplete() {}

    override fun onPlayerError(error: Exception) {}
}
