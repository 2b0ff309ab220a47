package com.telrilio.player.ui

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.google.android.exoplayer2.ui.R as ExoR
import com.telrilio.player.extra.PlayMode

/**
 * The icon the play-mode button shows for each mode.
 */
interface PlayModeDrawableProvider {
    fun getDrawable(playMode: PlayMode): Drawable?
}

/**
 * ExoPlayer's repeat-one and repeat-all icons.
 */
class DefaultPlayModeDrawableProvider(val context: Context) : PlayModeDrawableProvider {
    override fun getDrawable(playMode: PlayMode): Drawable? = ContextCompat.getDrawable(
        context,
        if (playMode == PlayMode.SINGLE_LOOP) ExoR.drawable.exo_icon_repeat_one else ExoR.drawable.exo_icon_repeat_all
    )
}
