/*
 * Plays a local audio file through SimplePlayer. It points the player at the file path, installs a
 * callback that relays each player event to an optional listener, and then prepares the source.
 */
package com.telrilio.parent.utils

import com.telrilio.commonlib.player.Media
import com.telrilio.commonlib.player.PlayCallBack
import com.telrilio.commonlib.player.SimplePlayer
import com.melmemex.app.appContext

/**
 * 1.本地音频路径播放
 */
fun playLocal(voicePath: String, listener: PlayCallBack? = null) {
    // Configures the player returned by getInstance in a fixed order: data source, then callback,
    // then preparation.
    SimplePlayer.getInstance(appContext).apply {
        setDataSource(Media.fromFile(voicePath))
        val emptyPlayCallBack: PlayCallBack? = null
        setPlayCallBack(emptyPlayCallBack)
        // Forwards start, end, completion and errors; with a null listener the sound still plays.
        setPlayCallBack(object : PlayCallBack {
            override fun onComplete() {
                listener?.onComplete()
            }

            override fun onPlayStart(position: Int, media: Media) {
                listener?.onPlayStart(position, media)
            }

            override fun onPlayEnd(position: Int, media: Media) {
                listener?.onPlayEnd(position, media)
            }

            override fun onError(position: Int, exception: Exception) {
                listener?.onError(position, exception)
            }
        })
        // Preparation comes last, so the file and the relaying callback are already set when it
        // runs.
        prepareDataSource(true)
    }
}
