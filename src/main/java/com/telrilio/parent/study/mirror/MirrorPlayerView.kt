/*
 * Adds TV mirroring to the video player. The mirror button opens a device chooser. Picking a
 * device pauses local playback and hands media, play mode and position to a MirrorController,
 * whose connect callbacks update MirrorView. Mirror mode is simply MirrorView being visible.
 * onMirrorVisibleChange swaps the mirror player into or out of playerManager and playerView, and
 * routes the play/pause button to the controller. release frees the chooser and controller after
 * the base player.
 */
package com.telrilio.parent.study.mirror

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.telrilio.parent.study.R
import com.telrilio.parent.study.media.VideoPlayView
import com.telrilio.player.ui.SimplePlayerView
import com.telrilio.player.ui.utils.switchVisible
import com.melmemex.utils.changeVisible

class MirrorPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : VideoPlayView(context, attrs, defStyleAttr), MirrorController.MirrorConnectListener,
    MirrorChooseDeviceView.OnChooseDeviceListener {

    private var mirrorController: MirrorController? = null
    /**
     * Both views are looked up in property initializers, which run after the VideoPlayView
     * constructor. So they are non-null only if that constructor has already added views with
     * these ids.
     */
    private var mirrorChooseDeviceView: MirrorChooseDeviceView? = findViewById(R.id.study_mirror_choose_device_view)
    private val mirrorView: MirrorView? = findViewById<MirrorView>(R.id.study_mirrorView)

    init {
        mirrorChooseDeviceView?.onChooseDeviceListener = this
    }

    fun showChooseDevice() {
        playListView?.changeVisible(false)
        mirrorChooseDeviceView?.changeLayoutVisible(true)
        handleChooseVideoLayoutStatus(true)
        //刷新当前设备列表置顶的那个
        mirrorChooseDeviceView?.updateCurrentDevice(mirrorController?.currentDevice)
    }

    fun hideChooseDevice() {
        mirrorChooseDeviceView?.changeLayoutVisible(false)
        handleChooseVideoLayoutStatus(false)
    }

    override fun onChooseDevice(serviceInfo: LelinkServiceInfo) {
        handleChooseVideoLayoutStatus(false)
        //选择设备，暂停本地播放
        simplePlayer?.pause(true)
        // The controller and the MirrorView contract are created once, on the first device choice;
        // later choices, including a device change while mirroring, reuse them.
        if (mirrorController == null) {
            //设置Mirror合约
            mirrorView?.mirrorContract  = object : MirrorView.MirrorContract{
                override fun changeDevice() {
                    showChooseDevice()
                }

                override fun retryConnect() {
                    mirrorController?.retryConnect()
                }

                override fun exitMirror() {
                    mirrorController?.exitMirror()
                }
            }
            mirrorController = MirrorController()
            mirrorController?.mirrorConnectListener = this
        }
        playerManager?.run {
            mirrorController?.startPlayMedia(this, isInMirror(), serviceInfo)
        }
    }

    /**
     * Mirror mode has no flag of its own: it is true exactly while MirrorView is visible, so a
     * null MirrorView reads as not mirroring.
     */
    fun isInMirror() = mirrorView?.visibility == View.VISIBLE

    /**
     * The JVM getter is renamed because its default name isInMirror would clash with the function
     * of the same name and signature.
     */
    @get:JvmName("inMirror")
    val isInMirror: Boolean get() = isInMirror()

    override fun onMirrorVisibleChange(isVisible: Boolean) {
        mirrorView?.switchVisible(isVisible)
        mirrorChooseDeviceView?.switchVisible(!isVisible)
        if (isVisible) {//投屏模式
            mirrorController?.let { playerManager?.setMirrorPlayer(it) }
            playerView?.run {
                setControlDispatch(mControlDispatch)
                mirrorController?.let { setMirrorPlayer(it) }
                showController()
                //设置播放列表、投屏入口不可见
                changeInnerPlayListVisible(false)
                changeMirrorButtonVisible(false)
                //控制条一直显示
                setControllerShowTimeoutMs(0)
                setControllerHideOnTouch(false)
            }
        } else {//停止投屏
            playerManager?.run {
                //保存历史记录
                saveWatchPosition(false, "exitMirror")
                removeMirrorPlayer()
            }
            playerView?.run {
                setControlDispatch(null)
                hideController()
                removeMirrorPlayer()
                //设置播放列表、投屏入口可见
                changeInnerPlayListVisible(true)
                changeMirrorButtonVisible(true)
                //控制条显示后会自动消失
                setControllerShowTimeoutMs(1000)
                setControllerHideOnTouch(true)
                updatePlayerProgress()
            }
            // Local playback restarts only after the mirror player has been removed from both
            // playerManager and playerView.
            playerManager?.playCurrentMedia()
        }
    }

    /**
     * Sends the play/pause button to the TV according to the controller's status string. PLAYING
     * or BUFFERING pauses, PAUSE plays and ENDED replays; any other status, or a null one, does
     * nothing.
     */
    private val mControlDispatch = object : SimplePlayerView.ControlDispatch {
        override fun dispatchPlayPause() {
            mirrorController?.playStatus?.let {
                when (it) {
                    "PLAYING", "BUFFERING" -> {
                        mirrorController?.pause()
                    }
                    "PAUSE" -> {
                        mirrorController?.play()
                    }
                    "ENDED" -> {
                        mirrorController?.retryPlay()
                    }
                    else -> {}
                }
            }
        }
    }

    override fun onConnectSuccess(serviceInfo: LelinkServiceInfo?) {
        mirrorView?.showConnectSuccess(serviceInfo)
    }

    override fun onConnecting() {
        mirrorView?.showConnecting()
    }

    override fun onConnectFail() {
        mirrorView?.showConnectFail()
    }

    /**
     * The device chooser is hidden before the base class handles the media chooser.
     */
    override fun onClickChooseMedia() {
        mirrorChooseDeviceView?.changeLayoutVisible(false)
        super.onClickChooseMedia()
    }

    override fun onClickMirror() {
        showChooseDevice()
    }

    override fun onClickBack() {
        // While mirroring, back exits mirror mode rather than leaving the player.
        if(isInMirror()){
            mirrorController?.exitMirror()
        }else{
            super.onClickBack()
        }
    }

    override fun release() {
        super.release()
        mirrorChooseDeviceView?.release()
        mirrorController?.release()
    }
}
