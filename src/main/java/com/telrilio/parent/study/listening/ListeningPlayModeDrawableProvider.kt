/*
 * Maps play modes to control icons for the listening player: single loop and playlist loop each
 * have a drawable resource, which is loaded through the application context when requested. Any
 * other mode returns null because the map has no entry for it.
 */
package com.telrilio.parent.study.listening

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.telrilio.parent.study.R
import com.telrilio.player.extra.PlayMode
import com.telrilio.player.ui.PlayModeDrawableProvider

/**
 * 听读馆播放顺序。
 */
class ListeningPlayModeDrawableProvider(val context: Context) : PlayModeDrawableProvider {

    /**
     * Filled once in init and not changed afterwards in this class.
     */
    private val playModeDrawableMap = HashMap<PlayMode, Int>()

    init {
        putDrawable(PlayMode.SINGLE_LOOP, R.drawable.study_music_control_loop_single)
        putDrawable(PlayMode.PLAYLIST_LOOP, R.drawable.study_music_control_loop_list)
    }


    private fun putDrawable(playMode: PlayMode, drawableRes: Int) {
        playModeDrawableMap[playMode] = drawableRes
    }

    override fun getDrawable(playMode: PlayMode): Drawable? {
        return playModeDrawableMap[playMode]?.let {
            ContextCompat.getDrawable(context.applicationContext, it)
        }
    }
}
