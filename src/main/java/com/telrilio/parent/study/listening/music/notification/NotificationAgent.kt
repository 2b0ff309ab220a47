package com.telrilio.parent.study.listening.music.notification

import android.content.Context
import androidx.core.app.NotificationCompat
import com.telrilio.parent.study.listening.music.MusicServiceManager
import com.telrilio.player.Media

/**
 * Builds the playback notification for a player state; null shows none.
 */
interface NotificationAgent {
    fun getBuilder(context: Context, manager: MusicServiceManager, playerState: String, media: Media): NotificationCompat.Builder?
}
