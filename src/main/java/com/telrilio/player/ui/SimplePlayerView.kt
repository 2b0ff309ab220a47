/*
 * Extends ExoPlayer's PlayerView with play/pause, previous/next, play-mode, seek-bar and title
 * controls, and moves an anchor view between its own container and the activity's decor view for
 * small-screen and fullscreen modes. State changes from the attached MediaPlayer (or from a
 * MirrorPlayer while one is set) arrive through one shared playerEventListener. That listener
 * swaps the play/pause buttons and starts or stops a 300 ms loop, which writes the playback
 * position into the seek bar as a percentage and into the time labels. Dragging the seek bar
 * pauses the loop and seeks when released. Most button clicks go to a PlayerViewContract.
 * initScreenType must run before the fullscreen button works, and release() detaches everything.
 */
package com.telrilio.player.ui

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.telrilio.player.MediaPlayer
import com.telrilio.player.PlayerEventListener
import com.telrilio.player.PlayerEventListenerAdapter
import com.telrilio.player.SimplePlayer
import com.telrilio.player.extra.MirrorPlayer
import com.telrilio.player.extra.PlayMode
import com.telrilio.player.ui.utils.TimeUtil
import com.telrilio.player.ui.utils.changeVisible
import com.telrilio.player.ui.utils.switchVisible
import com.jiongbull.jlog.JLog
import java.util.Formatter
import java.util.Locale
import kotlin.math.roundToInt

/**
 * 播放器 UI 控件，支持小屏和全屏功能切换
 */
open class SimplePlayerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : PlayerView(context, attrs, defStyleAttr) {

    /**
     * Used only while a MirrorPlayer is attached: play/pause clicks then go here instead of to the
     * local player.
     */
    interface ControlDispatch {
        fun dispatchPlayPause()
    }

    /**
     * 屏幕类型变化监听
     */
    interface VideoScreenChangeListener {
        /**
         * Receives 1 for the small screen and 2 for fullscreen. initScreenType fires it and then
         * the showNormalScreen or showFullScreen call fires it again, so listeners can see the
         * same value twice.
         */
        fun onVideoScreenChanged(screenType: Int)
    }

    /**
     * Local player. It supplies the duration for all progress math, even while a mirror player
     * supplies the position.
     */
    private var simplePlayer: MediaPlayer? = null

    /**
     * 镜像投屏，主要是镜像投屏之后，有一些特殊的UI 处理
     */
    private var mirrorPlayer: MirrorPlayer? = null

    /**
     * These lookups run after the PlayerView constructor has finished. Each view is nullable, so a
     * layout without the id leaves the control null, and every use is guarded with ?.
     */
    private val btnPlay: ImageView? = findViewById(R.id.player_btn_play)

    private val btnPause: ImageView? = findViewById(R.id.player_btn_pause)

    private val btnNext: ImageView? = findViewById(R.id.player_btn_next)

    private val btnPrevious: ImageView? = findViewById(R.id.player_btn_previous)

    private val positionTextView: TextView? = findViewById(R.id.player_current_position)

    private val durationTextView: TextView? = findViewById(R.id.player_video_duration)

    /**
     * Progress is written as a percentage of the duration, and getCurrentBySeekBarProgress reads
     * it back the same way.
     */
    private val seekBar: SeekBar? = findViewById(R.id.player_seekBar)

    private val seekBarLayout: View? = findViewById(R.id.player_layout_seekBar)

    private val btnPlayMode: ImageView? = findViewById(R.id.player_btn_play_mode)

    /**
     * Stays null until updatePlayMode needs a drawable, which then creates the default provider.
     */
    private var mPlayModeDrawableProvider: PlayModeDrawableProvider? = null

    fun setMPlayModeDrawableProvider(provider: PlayModeDrawableProvider?) { mPlayModeDrawableProvider = provider }

    private val btnChooseMedia: View? = findViewById(R.id.player_btn_choose_media)

    private val btnFullscreen: View? = findViewById(R.id.player_btn_fullscreen)

    private val layoutPlayControlTop: View? = findViewById(R.id.player_layout_top)

    private val layoutBottom: View? = findViewById(R.id.player_layout_bottom)

    private val btnRightChooseMedia: View? = findViewById(R.id.player_btn_right_choose_media)

    private val btnBack: View? = findViewById(R.id.player_iv_control_back)

    private val btnMirror: View? = findViewById(R.id.player_iv_control_mirror)

    private val tvTitle: TextView? = findViewById(R.id.player_tv_control_title)

    private val innerPlayList: View? = findViewById(R.id.player_layout_playlist)

    /**
     * 屏幕类型变化监听
     */
    private var videoScreenChangeListener: VideoScreenChangeListener? = null

    fun setVideoScreenChangeListener(listener: VideoScreenChangeListener?) { videoScreenChangeListener = listener }

    /**
     * Shared buffer for every time label. Each formatting step clears it first, because formatter
     * appends to it.
     */
    private val stringBuilder = StringBuilder()

    private val formatter = Formatter(stringBuilder, Locale.getDefault())

    /**
     * Holds the self-reposting progress task, or null while the loop is stopped.
     */
    private var progressRunnable: Runnable? = null

    /**
     * This single listener object is moved between simplePlayer and mirrorPlayer so only one of
     * them drives the UI. release() sets it to null.
     */
    private var playerEventListener: PlayerEventListener? = null

    /**
     * 是否可以改变进度条
     */
    private var canChangeProgress: Boolean = true

    private var playerViewContract: PlayerViewContract? = null

    fun setPlayerViewContract(contract: PlayerViewContract?) { playerViewContract = contract }


    /**
     * Attached to the ExoPlayer passed to setPlayer and detached when that player is replaced or
     * released.
     */
    private val screenOnPlaying: ScreenOnPlaying = ScreenOnPlaying(this)

    /**
     * 需要点击事件交给外界处理的 事件
     */
    private var controlDispatch: ControlDispatch? = null

    fun setControlDispatch(dispatch: ControlDispatch?) { controlDispatch = dispatch }

    /**
     * 当前屏幕类型：1 小屏，2 全屏
     */
    private var mScreenType = 1

    /**
     * 视频播放的容器的参数
     */
    private var mVideoContainerLayoutParams: ViewGroup.LayoutParams? = null

    /**
     * 整个视频播放的容器
     */
    private var mLayoutContainer: ViewGroup? = null

    /**
     * The texture captured on the first fullscreen switch. It is put back onto the TextureView
     * whenever the view gets a new surface after being moved.
     */
    private var mOldSurfaceTexture: SurfaceTexture? = null

    /**
     * The view that showFullScreen and showNormalScreen move between the decor view and
     * mLayoutContainer.
     */
    private var mAnchorView: View? = null


    /**
     * Previous and next start dimmed to alpha 0.4 but keep their click listeners, so they still
     * report clicks.
     */
    init {
        enableBtnNext(false)
        enablePrevious(false)
        this.seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Only user drags update the labels here; programmatic progress writes from
                    // the loop are ignored.
                    val newCurrent = getCurrentBySeekBarProgress(seekBar)
                    updateProgress(newCurrent)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Stops the loop so it does not overwrite the thumb position while the user drags.
                stopRunnable()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // For example, a duration of 200000 ms at progress 25 gives 50000 ms. The mirror
                // player gets the seek when present, otherwise the local player.
                val newCurrent = getCurrentBySeekBarProgress(seekBar)
                startRunnable()
                mirrorPlayer?.seekTo(newCurrent) ?: simplePlayer?.seekTo(newCurrent)
            }
        })
        this.btnBack?.setOnClickListener {
            playerViewContract?.onClickBack()
        }
        this.btnPlay?.setOnClickListener { dispatchPlayPause() }
        this.btnPause?.setOnClickListener { dispatchPlayPause() }
        this.btnNext?.setOnClickListener { playerViewContract?.onClickNext() }
        this.btnPrevious?.setOnClickListener { playerViewContract?.onClickPrevious() }
        this.btnPlayMode?.setOnClickListener { playerViewContract?.onPlayModeChange() }
        this.btnChooseMedia?.setOnClickListener { playerViewContract?.onClickChooseMedia() }
        this.btnRightChooseMedia?.setOnClickListener { playerViewContract?.onClickChooseMedia() }
        this.btnMirror?.setOnClickListener { playerViewContract?.onClickMirror() }
        // Reports whether the seek bar is currently enabled, so the contract knows if dragging was
        // allowed.
        this.seekBarLayout?.setOnClickListener { seekBar?.let { playerViewContract?.onClickSeekBar(it.isEnabled) } }
        playerEventListener = object : PlayerEventListenerAdapter() {

            override fun onPlayerStateChanged(playerState: String) {
                super.onPlayerStateChanged(playerState)
                // The buttons are updated first. Only PLAYING then starts the progress loop; every
                // other listed state stops it, and unknown states leave it running.
                updatePlayPauseButton(playerState)
                when (playerState) {
                    "IDLE" -> {
                        stopRunnable()
                    }
                    "BUFFERING" -> {
                        stopRunnable()
                    }
                    "ENDED" -> {
                        stopRunnable()
                    }
                    "PLAYING" -> {
                        startRunnable()
                    }
                    "PAUSE" -> {
                        stopRunnable()
                    }
                }
            }

            override fun onPlayerError(error: Exception) {
                super.onPlayerError(error)
                // A player error stops the loop so the labels freeze at the last position.
                stopRunnable()
            }
        }
    }

    val screenType: Int
        get() {
            return mScreenType
        }

    /**
     * Saves the anchor and its current layout params; showNormalScreen later reuses them to put
     * the anchor back. A type other than 1 or 2 is stored but applies neither layout.
     */
    fun initScreenType(activity: Activity, anchorView: View, screenType: Int) {
        this.mScreenType = screenType
        this.mAnchorView = anchorView
        videoScreenChangeListener?.onVideoScreenChanged(screenType)
        mVideoContainerLayoutParams = anchorView.layoutParams
        when(screenType){
            1 -> {
                showNormalScreen(activity)
            }
            2 -> {
                // 切换到全屏
                showFullScreen(activity)
            }
            else -> {

            }
        }
        // The fullscreen click is wired only here, so before this call the button does nothing.
        this.btnFullscreen?.setOnClickListener { showFullScreen(activity) }
    }


    /**
     * Pulls the anchor out of the decor view and re-adds it to mLayoutContainer with its saved
     * params, unless it is already there. mLayoutContainer is set only by showFullScreen, so
     * before any fullscreen switch the anchor is not re-added.
     */
    open fun showNormalScreen(activity: Activity){
        mAnchorView?.apply {
            (activity.window.decorView as ViewGroup).removeView(this)
            btnFullscreen?.let { switchVisible(it, true) }
            tvTitle?.let { changeVisible(it, false) }
            mLayoutContainer?.let {
                if (it.indexOfChild(this) == -1) {
                    val layoutParams = mVideoContainerLayoutParams
                    if (layoutParams != null) {
                        it.addView(this, layoutParams)
                    } else {
                        it.addView(this)
                    }
                }
            }
            // 切换到正常屏幕
            mScreenType = 1
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            videoScreenChangeListener?.onVideoScreenChanged(mScreenType)
        }
    }


    /**
     * 切换到全屏
     */
    open fun showFullScreen(activity: Activity) {
        // The first fullscreen switch grabs the current texture and installs a listener. When the
        // moved TextureView gets a new surface, the listener swaps the saved texture back in so
        // the video keeps rendering. videoSurfaceView must be a TextureView, or these casts throw.
        if (mOldSurfaceTexture == null) {
            // 这里 Surface 是同一个，只设置一次就好了
            (videoSurfaceView as TextureView).surfaceTexture?.apply {
                mOldSurfaceTexture = this
            }
            (videoSurfaceView as TextureView).surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                    JLog.i("SurfaceTextureListener" + " onSurfaceTextureAvailable" + "  SurfaceTexture = " + surface.hashCode() + "  -->>" + "width:" + width + ",height:" + height)
                    if (mOldSurfaceTexture == null) {
                        mOldSurfaceTexture = surface
                    }
                    // A failure to reattach is only logged, so the view can be left showing the
                    // new, empty surface.
                    try {
                        (videoSurfaceView as TextureView).setSurfaceTexture(mOldSurfaceTexture!!)
                    } catch (e: Exception) {
                        JLog.e("setSurfaceTexture exception = $e setSurfaceTexture mOldSurfaceTexture=$mOldSurfaceTexture")
                    }

                }

                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                    JLog.i("SurfaceTextureListener" + " onSurfaceTextureSizeChanged" + "  SurfaceTexture = " + surface.hashCode() + " -->>"
                            + "width:" + width + ",height:" + height)
                }

                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                    JLog.i("SurfaceTextureListener" + " onSurfaceTextureDestroyed" + " SurfaceTexture = " + surface.hashCode())
                    // Returning false tells TextureView not to release the texture. It stays alive
                    // for reattachment, and release() frees it.
                    return false
                }

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

                }
            }
        }
        mAnchorView?.apply {
            // Remembers where the anchor lived so showNormalScreen can return it there.
            mLayoutContainer = parent as ViewGroup
            btnFullscreen?.let { switchVisible(it, false) }
            tvTitle?.let { switchVisible(it, true) }
            mLayoutContainer?.let {
                // 如果原来的容器中包含 anchorView，需要先将它移开
                if (it.indexOfChild(this) != -1) {
                    mLayoutContainer?.removeView(this)
                }
            }
            // 添加到全屏中
            (activity.window.decorView as ViewGroup).addView(this, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT))
            // Sensor landscape lets the user rotate between the two landscape orientations.
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            mScreenType = 2
            // 横屏，回调 视频屏幕尺寸大了
            videoScreenChangeListener?.onVideoScreenChanged(2)
        }
    }


    /**
     * With a mirror player attached, the click goes only to controlDispatch. Otherwise the local
     * player's state string picks the action: IDLE, PAUSE and ENDED play, while BUFFERING and
     * PLAYING pause. Unknown states are ignored, and a missing player makes the click do nothing.
     */
    private fun dispatchPlayPause() {
        if (mirrorPlayer != null) {
            controlDispatch?.dispatchPlayPause()
            return
        }
        val player: MediaPlayer = simplePlayer ?: return
        val state = player.getPlayerStatus()
        when (state) {
            "IDLE" -> player.play()
            "BUFFERING" -> player.pause()
            "ENDED" -> player.play(true)
            "PLAYING" -> player.pause()
            "PAUSE" -> player.play()
            else -> {
            }
        }
    }

    /**
     * 设置上下首按钮是否显示
     */
    fun enablePlaySwitch(enable: Boolean) {
        // Changes visibility, whereas enableBtnNext and enablePrevious change only transparency.
        btnNext?.let {
            switchVisible(it, enable)
        }
        btnPrevious?.let {
            switchVisible(it, enable)
        }
    }

    /**
     * 是否可以点击下一首
     */
    fun enableBtnNext(enable: Boolean) {
        btnNext?.let {
            changeViewStatus(it, enable)
        }
    }

    /**
     * 是否可以点击上一首
     */
    fun enablePrevious(enable: Boolean) {
        btnPrevious?.let {
            changeViewStatus(it, enable)
        }
    }

    fun changeInnerPlayListVisible(isShow: Boolean) {
        innerPlayList?.let {
            switchVisible(it, isShow)
        }
    }

    /**
     * Only alpha changes; the click listener stays active in both states.
     */
    private fun changeViewStatus(view: View, enable: Boolean) {
        if (enable) {
            view.alpha = 1f
        } else {
            view.alpha = 0.4f
        }
    }

    /**
     * 修改播放器切换视频源按钮是否显示
     */
    fun enableChooseMediaVisible(isShow: Boolean) {
        btnChooseMedia?.let {
            switchVisible(it, isShow)
        }
        // Also toggles the top-right entry, so both choose-media buttons always match.
        enableRightChooseMediaVisible(isShow)
    }

    fun changeMirrorButtonVisible(isShow: Boolean) {
        // 空实现
    }

    /**
     * 修改播放器 右上角的列表，适合在横屏使用
     */
    fun enableRightChooseMediaVisible(isShow: Boolean) {
        btnRightChooseMedia?.let {
            switchVisible(it, isShow)
        }
    }

    /**
     * 更新列表播放器控制 title
     */
    fun updatePlayerControlTitle(title: String?) {
        tvTitle?.text = title
    }

    /**
     * 改变播放模式
     */
    fun updatePlayMode(playMode: PlayMode) {
        // Lazily falls back to the default provider the first time no provider has been set.
        if (mPlayModeDrawableProvider == null) {
            mPlayModeDrawableProvider = DefaultPlayModeDrawableProvider(context)
        }
        btnPlayMode?.setImageDrawable(mPlayModeDrawableProvider?.getDrawable(playMode))
    }


    /**
     * 设置播放器
     */
    fun setSimplePlayer(simplePlayer: MediaPlayer?, playMode: PlayMode? = PlayMode.PLAYLIST_LOOP) {
        // A null player is ignored, and the previous player stays attached. Before the swap, the
        // listener is removed from the old player so it stops driving this view.
        if (simplePlayer == null) return
        playerEventListener?.let { this.simplePlayer?.removePlayerEventListener(it) }
        this.simplePlayer = simplePlayer
        updatePlayPauseButton(simplePlayer.getPlayerStatus())
        // The listener is not yet attached to a player that is already playing, so PLAYING is
        // replayed by hand to start the loop.
        if (simplePlayer.getPlayerStatus() == "PLAYING") {
            playerEventListener?.onPlayerStateChanged("PLAYING")
        }
        // 这里设置一次UI，后续就会UI的时间就会一直走
        if (simplePlayer.getPlayerStatus() != "IDLE") {
            updatePlayerProgress()
        }
        if (playMode != null) {
            updatePlayMode(playMode)
        }
        // Only a SimplePlayer exposes an ExoPlayer for the surface to render. Any other
        // MediaPlayer drives the controls only.
        if (simplePlayer is SimplePlayer) {
            setPlayer(simplePlayer.innerExoPlayer)
        }
        playerEventListener?.let {
            simplePlayer.addPlayerEventListener(it)
        }
    }

    /**
     * Moves the shared listener from the local player to the mirror, so mirror state changes now
     * drive the buttons and the loop.
     */
    fun setMirrorPlayer(mirrorPlayer: MirrorPlayer) {
        this.mirrorPlayer = mirrorPlayer
        updatePlayPauseButton(mirrorPlayer.getPlayerStatus())
        playerEventListener?.let {
            // 镜像那里只需要处理 playerState 的更新就好了
            mirrorPlayer.addPlayerEventListener(it)
            // simplePlayer 的 eventListener 需要移除
            simplePlayer?.removePlayerEventListener(it)
        }
    }


    /**
     * Reverses setMirrorPlayer: the listener goes back to the local player, and position reads and
     * seeks return to it.
     */
    fun removeMirrorPlayer() {
        playerEventListener?.let {
            mirrorPlayer?.removePlayerEventListener(it)
            // 添加 simplePlayer 的 listener

            simplePlayer?.addPlayerEventListener(it)
        }
        mirrorPlayer = null
    }

    /**
     * 更新播放和暂停按钮，根据播放器的状态
     */
    fun updatePlayPauseButton(playerState: String) {
        // BUFFERING leaves whichever button was showing; unknown states change nothing.
        when (playerState) {
            "IDLE" -> {
                btnPlay?.let { switchVisible(it, true) }
                btnPause?.let { switchVisible(it, false) }
            }
            "BUFFERING" -> {
            }
            "ENDED" -> {
                btnPlay?.let { switchVisible(it, true) }
                btnPause?.let { switchVisible(it, false) }
            }
            "PLAYING" -> {
                btnPlay?.let { switchVisible(it, false) }
                btnPause?.let { switchVisible(it, true) }
            }
            "PAUSE" -> {
                btnPlay?.let { switchVisible(it, true) }
                btnPause?.let { switchVisible(it, false) }
            }
            else -> {
            }
        }
    }

    /**
     * 重新设置SeekBar状态
     */
    private fun resetSeekBarStatus() {
        // Applies the stored flag; setCanChangeProgress calls this after each change.
        seekBar?.isEnabled = canChangeProgress
    }


    /**
     * Posts immediately, then re-posts every 300 ms. The task reads progressRunnable each time it
     * runs, so stopRunnable's removeCallbacks and null assignment end the loop.
     */
    fun startRunnable() {
        progressRunnable = Runnable {
            updatePlayerProgress()
            this@SimplePlayerView.postDelayed(progressRunnable, 300L)
        }
        post(progressRunnable)
    }

    /**
     * 移除进度的监听
     */
    fun stopRunnable() {
        removeCallbacks(progressRunnable)
        progressRunnable = null
    }

    /**
     * Does nothing without a local player, because the duration always comes from simplePlayer.
     */
    private fun updateProgress(currentTime: Long) {
        val player = this.simplePlayer ?: return
        stringBuilder.setLength(0)
        updateProgress(player.getDuration(), currentTime)
    }

    private fun updateProgress(totalTime: Long, currentTime: Long) {
        stringBuilder.setLength(0)
        // For example, current 60000 and total 240000 give 25. A zero or negative total gives 0
        // instead of dividing by zero, and a negative current is shown as 0.
        val progress = if (totalTime > 0L) {
            (currentTime / totalTime.toFloat() * 100).roundToInt()
        } else 0
        this.seekBar?.progress = progress
        this.positionTextView?.text = TimeUtil.getStringForTime(stringBuilder, formatter, if (currentTime < 0) 0 else currentTime)
        this.updateTotalDuration(totalTime)
    }

    /**
     * 更新播放进度
     */
    fun updatePlayerProgress() {
        // Does nothing without a local player, even when a mirror is attached; the mirror supplies
        // only the position.
        simplePlayer?.let {
            val currentTime = if (mirrorPlayer != null) {
                mirrorPlayer!!.getCurrentPosition()
            } else {
                it.getCurrentPosition()
            }
            updateProgress(currentTime)
        }
    }

    /**
     * Refreshes only the duration label and does nothing without a local player.
     */
    private fun updatePlayerDuration() {
        val player = this.simplePlayer ?: return
        updateTotalDuration(player.getDuration())
    }

    /**
     * Negative durations are shown as 0.
     */
    private fun updateTotalDuration(duration: Long) {
        stringBuilder.setLength(0)
        this.durationTextView?.text = TimeUtil.getStringForTime(stringBuilder, formatter, if (duration < 0) 0 else duration)
    }

    private fun getCurrentBySeekBarProgress(seekBar: SeekBar): Long {
        // Without a local player the duration is 0, so any seek bar position maps to 0 ms.
        val duration = this.simplePlayer?.getDuration() ?: 0L
        return (duration * (seekBar.progress / 100.0f)).toLong()
    }

    /**
     * 设置是否可以改变进度条
     */
    fun setCanChangeProgress(canChangeProgress: Boolean) {
        this.canChangeProgress = canChangeProgress
        resetSeekBarStatus()
    }

    override fun onContentAspectRatioChanged(contentFrame: AspectRatioFrameLayout?, contentAspectRatio: Float) {
        super.onContentAspectRatioChanged(contentFrame, contentAspectRatio)
        JLog.e("onContentAspectRatioChanged", "contaentAspectRatio:$contentAspectRatio")
    }

    /**
     * Moves screenOnPlaying from the old ExoPlayer to the new one, so it follows whichever player
     * is rendering.
     */
    override fun setPlayer(player: Player?) {
        this.player?.removeListener(screenOnPlaying)
        super.setPlayer(player)
        player?.addListener(screenOnPlaying)
    }

    /**
     * 释放相关内容
     */
    fun release() {
        (videoSurfaceView as TextureView).surfaceTextureListener = null
        (videoSurfaceView as TextureView).surfaceTexture?.release()
        // The texture was just released above, so it is cleared here; the next fullscreen switch
        // would capture a fresh one.
        mOldSurfaceTexture = null
        // The listener is detached from both players before it is cleared. Later setSimplePlayer
        // or setMirrorPlayer calls then attach nothing.
        playerEventListener?.let {
            simplePlayer?.removePlayerEventListener(it)
            mirrorPlayer?.removePlayerEventListener(it)
            playerEventListener = null
        }
        playerViewContract = null
        simplePlayer = null
        player?.removeListener(screenOnPlaying)
        seekBar?.setOnSeekBarChangeListener(null)
        // Runs last so no queued progress update touches the players after release.
        stopRunnable()
    }
}
