/*
 * Receives media button broadcasts, takes the KeyEvent out of the intent extras and drives the
 * shared player manager from it. Only key-up events are handled, so a press that sends a down and
 * an up event acts once. Next and previous show a no-more-items toast when the media list has
 * exactly one entry. Otherwise they move to the neighbouring item if the manager allows it, and
 * show a change-forbidden toast if it does not. Stop pauses and play/pause toggles. Other keys are
 * ignored, and nothing happens while the music service or its player manager is null.
 */
package com.telrilio.parent.study.listening.music.remotecontrol

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.KeyEvent
import com.telrilio.parent.study.R
import com.telrilio.parent.study.listening.music.MusicServiceManager
import com.melmemex.utils.ToastUtil

class RemoteControlReceiver : BroadcastReceiver() {
    val TAG = "RemoteControlReceiver"
    override fun onReceive(context: Context, intent: Intent?) {
        Log.d(TAG, "onReceive intent=$intent")
        // A null intent, missing extras or missing key event all give null here, and the method
        // then only logs.
        val event: KeyEvent? = intent?.extras?.getParcelable(Intent.EXTRA_KEY_EVENT)
        Log.d(TAG, "onReceive action=${event?.action}")
        if (event != null) {
            if (event.action == KeyEvent.ACTION_UP) {
                when (event.keyCode) {
                    KeyEvent.KEYCODE_MEDIA_NEXT -> {
                        MusicServiceManager.mMusicService?.mPlayerManager?.let {
                            val mediaList = it.mediaList
                            // The single-item check comes before isNextEnable, so a list of size 1
                            // always gets the no-more toast. A null list skips the toast and falls
                            // through to the isNextEnable check.
                            if (mediaList != null && mediaList.size == 1) {
                                ToastUtil.toast(
                                    context,
                                    context.getString(R.string.study_prompt_media_nomore)
                                )
                            } else if (it.isNextEnable) {
                                it.playNextMedia()
                            } else {
                                ToastUtil.toast(
                                    context,
                                    context.getString(R.string.study_prompt_audio_forbid_change)
                                )
                            }
                        }
                    }
                    KeyEvent.KEYCODE_MEDIA_PREVIOUS -> {
                        MusicServiceManager.mMusicService?.mPlayerManager?.let {
                            val mediaList = it.mediaList
                            // Same order as the next key: a one-item list toasts first, otherwise
                            // isPreviousEnable decides between moving back and the forbid toast.
                            if (mediaList != null && mediaList.size == 1) {
                                ToastUtil.toast(
                                    context,
                                    context.getString(R.string.study_prompt_media_nomore)
                                )
                            } else if (it.isPreviousEnable) {
                                it.playPreviousMedia()
                            } else {
                                ToastUtil.toast(
                                    context,
                                    context.getString(R.string.study_prompt_audio_forbid_change)
                                )
                            }
                        }
                    }
                    KeyEvent.KEYCODE_MEDIA_STOP -> {
                        // Stop is handled as a pause and does not release the player.
                        MusicServiceManager.mMusicService?.mPlayerManager?.pause()
                    }
                    KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                        MusicServiceManager.mMusicService?.mPlayerManager?.toggle()
                    }
                    else -> {

                    }
                }
            }
        }
    }
}
