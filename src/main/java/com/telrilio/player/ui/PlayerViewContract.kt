/*
 * Callbacks for clicks on the player view's controls. The adapter makes every method a no-op, so a
 * host overrides only the clicks it handles.
 */
package com.telrilio.player.ui

/**
 * Clicks on SimplePlayerView's controls, handed to the host.
 */
interface PlayerViewContract {
    fun onClickBack()

    fun onClickNext()

    fun onClickPrevious()

    fun onPlayModeChange()

    fun onClickChooseMedia()

    fun onClickSeekBar(isEnable: Boolean)

    fun onClickMirror()
}

open class PlayerViewContractAdapter : PlayerViewContract {
    override fun onClickBack() {}

    override fun onClickNext() {}

    override fun onClickPrevious() {}

    override fun onPlayModeChange() {}

    override fun onClickChooseMedia() {}

    override fun onClickSeekBar(isEnable: Boolean) {}

    override fun onClickMirror() {}
}
