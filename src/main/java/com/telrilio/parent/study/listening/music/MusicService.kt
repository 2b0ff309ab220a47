/*
 * Bound Android service that hands clients itself through PlayBinder, so they call its methods
 * directly. It owns a lazily built PlayerManager that is released in onDestroy. An inForeground
 * flag makes runAsForeground and endForeground act only on a real state change. When the task is
 * swiped away, MusicServiceManager.release runs only if the service is not in the foreground.
 */
package com.telrilio.parent.study.listening.music

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.util.Log
import com.telrilio.player.SimplePlayer
import com.telrilio.player.extra.PlayerManager
import com.melmemex.app.appContext

class MusicService : Service() {
    val TAG = this.javaClass.name
    private val mBinder: PlayBinder by lazy { PlayBinder() }
    protected var inForeground = false
    val mPlayerManager: PlayerManager by lazy {
        PlayerManager(SimplePlayer(appContext, 2, true))
    }

    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "onCreate")
    }
    override fun onBind(intent: Intent?): IBinder? {
        return mBinder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d(TAG,"onStartCommand")
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        // A foreground service keeps playing after the task is removed.
        if (!inForeground) {
            MusicServiceManager.release()
        }
    }

    override fun onDestroy() {
        mPlayerManager.release()
        super.onDestroy()
    }

    fun stop() {
        stopSelf()
    }

    inner class PlayBinder : Binder() {
        val service: MusicService
            get() = this@MusicService
    }
    fun runAsForeground(notificationId: Int, notification: Notification) {
        // Only the first call starts the foreground; later calls are ignored until endForeground
        // runs.
        if (!inForeground) {
            inForeground = true
            startForeground(notificationId, notification)
        }
    }

    fun endForeground(dismissNotification: Boolean) {
        if (inForeground) {
            inForeground = false
            // A true value also removes the notification.
            stopForeground(dismissNotification)
        }
    }
}
