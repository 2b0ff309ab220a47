/*
 * Plays short prompt sounds from assets, or from a list of Media, through the shared SimplePlayer
 * obtained with appContext. Each call resets the player's data source and callback, so a new
 * prompt takes over from the previous one's listener.
 */
package com.telrilio.commonlib.player.utils

import com.telrilio.commonlib.player.Media
import com.telrilio.commonlib.player.PlayCallBack
import com.telrilio.commonlib.player.PlayCallBackAdapter
import com.telrilio.commonlib.player.SimplePlayer
import com.melmemex.app.appContext

/**
 *  短语音提示
 *  asset Assert目录下音频播放(带完成回调)
 */
fun playWarning(assertName: String, onCompletionListener: () -> Unit = {}) {
    playWarningAudio(assertName, object : PlayCallBackAdapter() {
        override fun onComplete() {
            // Clears the shared player's callback before running the caller's lambda, so later
            // player events no longer reach this one-shot adapter.
            SimplePlayer.getInstance(appContext).setPlayCallBack(null)
            onCompletionListener()
        }
    })
}

/**
 * 短语音提示
 * asset Assert目录下音频播放
 */
fun playWarningAudio(assertName: String, listener: PlayCallBack? = null) {
    // A single asset is wrapped in a one-item list. Because of that, an error on it is turned into
    // completion in the list overload.
    val mediaList = arrayListOf(Media.fromAssert(assertName))
    playWarningAudio(mediaList, listener)
}

/**
 * 短语音提示
 * 音频列表播放
 */
fun playWarningAudio(mediaList: List<Media>, listener: PlayCallBack? = null) {
    val instance = SimplePlayer.getInstance(appContext)
    instance.setDataSource(mediaList)
    instance.setPlayCallBack(null)
    instance.setPlayCallBack(object : PlayCallBack {
        override fun onPlayStart(position: Int, media: Media?) {
            listener?.onPlayStart(position, media)
        }

        override fun onComplete() {
            listener?.onComplete()
        }

        override fun onPlayEnd(position: Int, media: Media?) {
            listener?.onPlayEnd(position, media)
        }

        // An error is reported as completion only when the list has at most one item. A single
        // failing prompt still ends for the caller, but with a longer list the error reaches the
        // listener neither as an error nor as a completion.
        override fun onError(position: Int, exception: java.lang.Exception?) {
            if (mediaList.size <= 1) {
                listener?.onComplete()
            }
        }
    })
    // Preparation runs last, so the source and the new callback are already in place when this
    // playback starts.
    instance.prepareDataSource(true)
}
