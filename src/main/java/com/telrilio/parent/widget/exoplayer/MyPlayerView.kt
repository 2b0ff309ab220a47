/*
 * Moves this ExoPlayer view between its place in the layout and a full-screen overlay on the
 * activity's decor view. `init` must run first: it saves the view's layout params, shows the
 * requested mode and wires the fullscreen and back buttons. Going full screen saves the current
 * parent, detaches the view, adds it to the decor view with MATCH_PARENT size and locks sensor
 * landscape. Going back reverses this and locks portrait. The TextureView's first SurfaceTexture
 * is kept and set back whenever a new one becomes available, and each switch reports the new mode
 * to the listener.
 */
package com.telrilio.parent.widget.exoplayer

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.util.Log
import android.view.TextureView
import android.view.View
import android.view.ViewGroup

import com.google.android.exoplayer2.ui.PlayerView
import com.telrilio.parent.R
import com.melmemex.statusbar.StatusBarCompat
import com.melmemex.utils.SystemUIUtils
import com.melmemex.utils.switchVisible

/**
 * The layout must contain views with ids iv_fullscreen, iv_exo_video_back and tv_exo_video_title,
 * because their findViewById results are used without null checks.
 */
class MyPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : PlayerView(context, attrs, defStyleAttr) {
    val TAG = "MyPlayerView"

    /**
     * 是否全屏
     */
    var mIsFullscreen = false

    /**
     * 视频最外层的容器（包裹视频播放控件的容器，如RelativeLayout）
     */
    private var mLayoutContainer: ViewGroup? = null

    /**
     * 视频容器原始LayoutParams
     */
    private var mVideoContainerLayoutParams: ViewGroup.LayoutParams? = null

    private var mVideoScreenChangeListener: VideoScreenChangeListener? = null

    /**
     * Captured on the first full-screen switch and set back on the TextureView in
     * onSurfaceTextureAvailable, so the video keeps one texture across re-attaching; release
     * clears it.
     */
    private var mOldSurfaceTexture: SurfaceTexture? = null

    fun init(isFullscreen: Boolean = false, activity: Activity) {
        this.mIsFullscreen = isFullscreen
        mVideoScreenChangeListener?.onVideoScreenChanged(isFullscreen)
        // These params are saved here and reused by showNormalScreen when the view is added back
        // into its original container.
        mVideoContainerLayoutParams = layoutParams
        if (mIsFullscreen) {
            showFullScreen(activity)
        } else {
            showNormalScreen(activity)
        }

        findViewById<View>(R.id.iv_fullscreen).setOnClickListener {
            showFullScreen(activity)
        }

        findViewById<View>(R.id.iv_exo_video_back).setOnClickListener {
            onBackPressed(activity)
        }
    }

    private fun showNormalScreen(activity: Activity) {
        val rootView = activity.window.decorView as ViewGroup
        // This does nothing when the view is not a child of the decor view, as on the first call
        // from init.
        rootView.removeView(this)
        //显示全屏按钮
        val ivFullscreen = findViewById<View>(R.id.iv_fullscreen)
        ivFullscreen.switchVisible(true)
        //隐藏标题栏
        val tvTitle = findViewById<View>(com.english.speakstreet.R.id.tv_exo_video_title)
        tvTitle.switchVisible(false)

        //添加回原容器
        if (mLayoutContainer != null && mLayoutContainer!!.indexOfChild(this) == -1) {
            mLayoutContainer!!.addView(this, mVideoContainerLayoutParams)
        }
        SystemUIUtils.setLayoutFullScreen(activity)
        StatusBarCompat.setStatusBarDarkMode(activity, false)
        StatusBarCompat.setStatusBarColor(activity, Color.TRANSPARENT)
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        this.mIsFullscreen = false
        this.mVideoScreenChangeListener?.onVideoScreenChanged(false)
    }

    private fun showFullScreen(activity: Activity) {
        // Only the first full-screen switch installs the listener; later switches reuse it.
        if (this.mOldSurfaceTexture == null) {
            val surfaceView = videoSurfaceView
            this.mOldSurfaceTexture = (surfaceView as TextureView).surfaceTexture
            (videoSurfaceView as TextureView).surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
                    Log.i(TAG, "SurfaceTextureListener onSurfaceTextureSizeChanged  SurfaceTexture = " + surfaceTexture.hashCode() + " -->>" + "width:" + width + ",height:" + height)
                }

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
                }

                override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
                    Log.i(TAG, "SurfaceTextureListener onSurfaceTextureAvailable  SurfaceTexture = " + surfaceTexture.hashCode() + "  -->>" + "width:" + width + ",height:" + height)
                    // If no texture existed when the listener was installed, the first one that
                    // becomes available is kept.
                    if (mOldSurfaceTexture == null) {
                        mOldSurfaceTexture = surfaceTexture
                    }
                    try {
                        (videoSurfaceView as TextureView).setSurfaceTexture(mOldSurfaceTexture!!)
                    } catch (e: Exception) {
                        Log.e(TAG, "setSurfaceTexture exception = $e" + " setSurfaceTexture mOldSurfaceTexture=$mOldSurfaceTexture")
                    }

                }

                override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
                    Log.i(TAG, "SurfaceTextureListener onSurfaceTextureDestroyed SurfaceTexture = " + surfaceTexture.hashCode())
                    // Returning false leaves the texture unreleased, so mOldSurfaceTexture can
                    // still be set back after the view is re-attached.
                    return false
                }

            }
        }
        // The cast needs a non-null parent, so the view must already be attached when going full
        // screen.
        mLayoutContainer = parent as ViewGroup

        //隐藏全屏按钮
        val ivFullscreen = findViewById<View>(R.id.iv_fullscreen)
        ivFullscreen.switchVisible(false)
        //显示标题栏
        val tvTitle = findViewById<View>(com.english.speakstreet.R.id.tv_exo_video_title)
        tvTitle.switchVisible(true)

        //从容器中移除
        if (mLayoutContainer != null && mLayoutContainer!!.indexOfChild(this) != -1) {
            mLayoutContainer?.removeView(this)
        }
        SystemUIUtils.hideStateBar(activity)
        //添加到全屏容器中
        val rootView = activity.window.decorView as ViewGroup
        // Added as the decor view's last child, so it draws over the activity's content.
        rootView.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))

        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        mIsFullscreen = true
        mVideoScreenChangeListener?.onVideoScreenChanged(true)
    }

    fun setOnVideoScreenChangeListener(videoScreenChangeListener: VideoScreenChangeListener) {
        mVideoScreenChangeListener = videoScreenChangeListener
    }

    /**
     * In full screen, back only returns to normal mode; otherwise it goes to the activity.
     */
    fun onBackPressed(activity: Activity) {
        if (mIsFullscreen) {
            showNormalScreen(activity)
        } else {
            activity.onBackPressed()
        }
    }

    /**
     * Releases the current texture and forgets the saved one, so the next full-screen switch
     * captures a fresh texture and installs the listener again.
     */
    fun release() {
        (videoSurfaceView as TextureView).surfaceTextureListener = null
        (videoSurfaceView as TextureView).surfaceTexture?.release()
        this.mOldSurfaceTexture = null
    }

    interface VideoScreenChangeListener {
        /**
         * 屏幕切换

         * @param isFullscreen
         */
        fun onVideoScreenChanged(isFullscreen: Boolean)
    }

}
