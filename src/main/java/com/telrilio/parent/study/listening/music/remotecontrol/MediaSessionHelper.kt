/*
 * Wraps a lazily created MediaSessionCompat that publishes this app's playback state to the system
 * and sends media buttons and transport controls to the callback passed in. startRemoteControl
 * must run first; it sets the flags and callback, activates the session and then publishes an idle
 * state. After that, changeMediaSessionMetadata sets the title to the app name and hands the
 * player state to changeMediaSessionState. That method maps the state string to a playback state
 * and switches the session on or off to match. stopRemoteControl detaches the callback and
 * releases the session.
 */
package com.telrilio.parent.study.listening.music.remotecontrol

import android.content.ComponentName
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.blankj.utilcode.util.AppUtils
import com.telrilio.parent.study.listening.music.MusicServiceManager
import com.melmemex.app.appContext

class MediaSessionHelper(
    val mSessionCallback: MediaSessionCompat.Callback
) {

    val TAG = "MediaSessionHelper"

    /**
     * Created on first access, with RemoteControlReceiver named as the component that receives
     * media button intents for this session.
     */
    val mediaSessionCompat: MediaSessionCompat by lazy {
        MediaSessionCompat(
            appContext, TAG,
            ComponentName(appContext, RemoteControlReceiver::class.java), null
        )
    }

    fun startRemoteControl() {

        //由本会话处理媒体按钮与传输控制事件
        mediaSessionCompat.setFlags(
            MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                    or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
        )
        //接收媒体按钮与传输控制的回调
        mediaSessionCompat.setCallback(mSessionCallback)

        setSessionActive(true)

        // The session was just made active, so "IDLE" passes the guard, is published as paused and
        // turns the session inactive again.
        changeMediaSessionState("IDLE")
    }

    fun changeMediaSessionMetadata(playerState: String) {
        // Once the session is inactive, only "PLAYING" gets through, so repeated pause or idle
        // updates are dropped until playback resumes.
        if (!mediaSessionCompat.isActive && playerState != "PLAYING") {
            return
        }
        val appName: String = AppUtils.getAppName()
        mediaSessionCompat.setMetadata(
            MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, appName)
                .build()
        )
        changeMediaSessionState(playerState)
    }

    private fun changeMediaSessionState(state: String) {
        if (!mediaSessionCompat.isActive && state != "PLAYING") {
            return
        }
        val playbackState: Int
        val isActive: Boolean
        // Only the exact string "PLAYING" counts as playing; every other value, including "IDLE",
        // is reported as paused.
        when (state) {
            "PLAYING" -> {
                playbackState = PlaybackStateCompat.STATE_PLAYING
                isActive = true
            }
            else -> {
                playbackState = PlaybackStateCompat.STATE_PAUSED
                isActive = false
            }
        }
        setSessionActive(isActive)
        mediaSessionCompat.setPlaybackState(
            PlaybackStateCompat.Builder()
                .setState(
                    playbackState,
                    MusicServiceManager.mMusicService?.mPlayerManager?.simplePlayer?.currentPosition
                        ?: 0L, 0F
                )
                .setActions(
                    PlaybackStateCompat.ACTION_PLAY_PAUSE
                            or PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                            or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                )
                .build()
        )
    }

    private fun setSessionActive(state: Boolean) {
        mediaSessionCompat.setActive(state)
    }

    fun stopRemoteControl() {
        // The callback is detached before release so no further button or transport events reach
        // it.
        mediaSessionCompat.setCallback(null)
        mediaSessionCompat.release()
    }


}
