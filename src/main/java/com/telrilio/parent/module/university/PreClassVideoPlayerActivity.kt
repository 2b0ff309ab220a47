/*
 * Plays a pre-class video through the shared ExoPlayerHelper attached to the layout's
 * MyPlayerView. Playback drives the base class countdown: it resumes on start and pauses on end.
 * The position is saved in onSaveInstanceState and read back in onCreate, so a recreated activity
 * seeks to where it was. The saved value is used once and then reset. Back leaves fullscreen
 * before finishing, and onDestroy releases both the helper and the view.
 */
package com.telrilio.parent.module.university

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import com.telrilio.parent.R
import com.telrilio.parent.module.university.audio.BaseTaskActivity
import com.telrilio.parent.module.university.bean.TaskItem
import com.telrilio.parent.widget.exoplayer.ExoPlayerHelper
import com.telrilio.parent.widget.exoplayer.MyPlayerView
import com.melmemex.statusbar.StatusBarCompat
import com.melmemex.utils.SystemUIUtils

class PreClassVideoPlayerActivity : BaseTaskActivity() {
    companion object {
        fun start(context: Context, taskItemId: Int, preClassResourceBean: TaskItem.PreClassResourceBean) {
            val intent = Intent(context, PreClassVideoPlayerActivity::class.java)
            intent.putExtra("key_task_item_id", taskItemId)
            intent.putExtra("extra_key_preclass_resource", preClassResourceBean)
            context.startActivity(intent)
        }
    }

    private val mPreClassResourceBean by lazy {
        intent?.getParcelableExtra<TaskItem.PreClassResourceBean>("extra_key_preclass_resource")
    }

    /**
     * -1 means no position to restore; only values above 0 cause a seek.
     */
    private var mLastPlayerPosition = -1L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.university_activity_preclass_video_player)
        if (savedInstanceState != null) {
            // Read before onTastRestart so the first load can seek to it.
            mLastPlayerPosition = savedInstanceState.getLong("tag_current_position")
        }
        onTastRestart()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Reapplied on every focus change so the status bar stays hidden and transparent after
        // focus returns.
        StatusBarCompat.setStatusBarDarkMode(this, false)
        StatusBarCompat.setStatusBarColor(this, Color.TRANSPARENT)
        SystemUIUtils.hideStateBar(this)
    }

    override fun onPause() {
        super.onPause()
        // Only pauses here; the player is released in onDestroy.
        ExoPlayerHelper.pause()
    }

    override fun onBackPressed() {
        // In fullscreen, back is handed to the player view instead of closing the activity.
        if (findViewById<MyPlayerView>(R.id.playerView).mIsFullscreen) {
            findViewById<MyPlayerView>(R.id.playerView).onBackPressed(this)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Called from onCreate and as a BaseTaskActivity override; each call restarts the countdown,
     * reattaches the view and reloads the video.
     */
    override fun onTastRestart() {
        restartCountDown()
        Log.d(TAG, findViewById<MyPlayerView>(R.id.playerView).hashCode().toString())
        ExoPlayerHelper.attachPlayer(findViewById<MyPlayerView>(R.id.playerView))
        // The first argument is true only when the current orientation is landscape.
        findViewById<MyPlayerView>(R.id.playerView).init(resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE, this)
        // A missing bean or URL passes an empty string to loadVideo.
        val videoUrl = mPreClassResourceBean?.resourceUrl ?: ""
        ExoPlayerHelper.loadVideo(
            videoUrl, seekTime = if (mLastPlayerPosition > 0) mLastPlayerPosition else 0, start = true, onStart = {
                Log.d(TAG, "kaishi")
                resumeCountDown()
            }, onEnd = {
                Log.d(TAG, "zanting")
                pauseCountDown()
            })
        // Reset so later restarts begin from 0 instead of reusing the restored position.
        mLastPlayerPosition = -1
    }

    override fun onDestroy() {
        super.onDestroy()
        onExitPage()
    }

    private fun onExitPage() {
        ExoPlayerHelper.release()
        findViewById<MyPlayerView>(R.id.playerView).release()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read from the shared helper, which holds the current player position.
        outState.putLong("tag_current_position", ExoPlayerHelper.currentPosition)
    }
}
