/*
 * Builds a media-style notification for the given player state. It first makes sure the
 * low-importance channel exists, then fills the title and buttons from the Media and the state
 * string, and links the notification to MusicServiceManager's media session. Each button carries
 * its own broadcast PendingIntent from keyIntent.
 */
package com.telrilio.parent.study.listening.music.notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.KeyEvent
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.media.app.NotificationCompat.MediaStyle
import com.blankj.utilcode.util.AppUtils
import com.telrilio.parent.study.listening.music.MusicServiceManager
import com.telrilio.parent.study.listening.music.remotecontrol.RemoteControlReceiver
import com.telrilio.player.Media

/**
 * Media notification with previous, play/pause and next buttons; the buttons send media-button
 * key events to RemoteControlReceiver and a tap goes to BackgroundToFrontReceiver's action, which
 * brings the app to the front.
 */
class NotificationPlayerController : NotificationAgent {

    override fun getBuilder(context: Context, manager: MusicServiceManager, playerState: String, media: Media): NotificationCompat.Builder {
        // Called on every build; creating a channel that already exists changes at most its name,
        // not its importance.
        NotificationManagerCompat.from(context).createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW)
                .setName(AppUtils.getAppName()).build()
        )
        // Only the exact string PLAYING counts; any other state shows the play button and lets the
        // notification be swiped away.
        val playing = playerState == "PLAYING"
        // setPackage keeps the tap broadcast inside this app.
        val front = Intent(ACTION_BRING_TO_FRONT).setPackage(context.packageName)
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(if (playing) android.R.drawable.ic_media_play else android.R.drawable.ic_media_pause)
            .setContentTitle(media.mediaName)
            .setContentText(AppUtils.getAppName())
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOnlyAlertOnce(true)
            .setOngoing(playing)
            .setContentIntent(PendingIntent.getBroadcast(context, 0, front, FLAGS))
            .addAction(android.R.drawable.ic_media_previous, "previous", keyIntent(context, KeyEvent.KEYCODE_MEDIA_PREVIOUS))
            .addAction(
                if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play,
                if (playing) "pause" else "play", keyIntent(context, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
            )
            .addAction(android.R.drawable.ic_media_next, "next", keyIntent(context, KeyEvent.KEYCODE_MEDIA_NEXT))
            .setStyle(MediaStyle().setMediaSession(manager.mediaSessionHelper.mediaSessionCompat.sessionToken).setShowActionsInCompactView(0, 1, 2))
    }

    private fun keyIntent(context: Context, keyCode: Int): PendingIntent {
        // Only an ACTION_UP key event is attached.
        val intent = Intent(Intent.ACTION_MEDIA_BUTTON).setClass(context, RemoteControlReceiver::class.java)
            .putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_UP, keyCode))
        // The key code is the request code, so the three buttons get distinct PendingIntents; with
        // one shared code, FLAG_UPDATE_CURRENT would overwrite the key extra, because extras do
        // not tell PendingIntents apart.
        return PendingIntent.getBroadcast(context, keyCode, intent, FLAGS)
    }

    companion object {
        private const val CHANNEL_ID = "music_player"
        private const val ACTION_BRING_TO_FRONT = "com.telrilio.parent.BackgroundToFrontReceiver"
        /**
         * FLAG_IMMUTABLE exists from API 23; older versions get only FLAG_UPDATE_CURRENT.
         */
        private val FLAGS = PendingIntent.FLAG_UPDATE_CURRENT or
                (if (Build.VERSION.SDK_INT >= 23) PendingIntent.FLAG_IMMUTABLE else 0)
    }
}
