/*
 * Casts a Media to a remote device through LelinkSourceSDK and exposes it as a MirrorPlayer. The
 * init block registers play and connect listeners with the SDK. Their callbacks update
 * playerStatus, fan events out to PlayerEventListeners, and report connection progress to
 * mirrorConnectListener, mostly by posting to handle. Playback always goes through the private
 * startPlayMedia: if the stored device is among the SDK's connected devices it starts playback,
 * otherwise it connects and the onConnect callback calls startPlayMedia again. mServiceInfo and
 * mCurrentPosition are shared by all these paths, and release detaches the SDK listeners and drops
 * the device.
 */
package com.telrilio.parent.study.mirror

import android.os.Handler
import android.os.Parcelable
import android.text.TextUtils
import android.view.KeyEvent
import com.hpplay.sdk.source.api.IConnectListener
import com.hpplay.sdk.source.api.ILelinkPlayerListener
import com.hpplay.sdk.source.api.LelinkPlayerInfo
import com.hpplay.sdk.source.api.LelinkSourceSDK
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.telrilio.commonlib.log.LogUtil
import com.telrilio.player.Media
import com.telrilio.player.PlayerEventListener
import com.telrilio.player.extra.MirrorPlayer
import com.telrilio.player.extra.PlayMode
import com.jiongbull.jlog.JLog

/**
 *
 *投屏控制器
 *
 **/

class MirrorController : MirrorPlayer {
    private var currentMedia: Media? =null

    /**
     * Handler() binds to the Looper of the thread that constructs the controller, so that thread
     * must have one; posted callbacks and dispatches run there.
     */
    private val handle = Handler()
    /**
     * Created lazily on the first add; while it is null, every dispatch is skipped.
     */
    private var mPlayerEventListeners: MutableList<PlayerEventListener>? = null

    /**
     * Holds whichever of IDLE, BUFFERING, PAUSE, ENDED or PLAYING the code last set through
     * onPlayerStateChanged.
     */
    private var playerStatus: String = "IDLE"
    private var playMode: PlayMode = PlayMode.PLAYLIST_LOOP

    /**
     * The device being cast to; it is replaced when a different device is requested and set to
     * null on stop, exit or release.
     */
    private var mServiceInfo: LelinkServiceInfo? = null
    /**
     * Kept in milliseconds, while the SDK works in seconds; buildPlayerInfo turns it back into
     * seconds as the start position of the next cast.
     */
    private var mCurrentPosition: Long = 0L
    private var mDuration: Long = 0L

    init {
        //底层回调
        LelinkSourceSDK.getInstance().setPlayListener(object : ILelinkPlayerListener {
            override fun onLoading() {
                LogUtil.i("LeBo", "onLoading")
                onPlayerStateChanged("BUFFERING")
            }

            override fun onPause() {
                LogUtil.i("LeBo", "onPause")
                onPlayerStateChanged("PAUSE")
            }

            override fun onCompletion() {
                LogUtil.i("LeBo", "onCompletion")
                onPlayerStateChanged("ENDED")
            }

            override fun onStop() {
                LogUtil.i("LeBo", "onStop")
                // Stop only disconnects and forgets the device; playerStatus keeps its last value.
                handle.post {
                    handleWhenStopMirror()
                }
            }

            override fun onSeekComplete(position: Int) {
                LogUtil.i("LeBo", "onSeekComplete-->>position:$position")
            }

            override fun onInfo(what: Int, extra: Int) {
                LogUtil.i("LeBo", "onInfo-->>what:$what,extra:$extra")
            }

            override fun onInfo(what: Int, extra: String?) {
                LogUtil.i("LeBo", "onInfo-->>what:$what,extra:$extra")
            }

            override fun onVolumeChanged(percent: Float) {
                JLog.i("LeBo", "onVolumeChanged-->>percent:$percent")
            }

            /**
             * 更新播放进度
             * @param duration (s) 总时长
             * @param position (s) 当前播放进度
             */
            override fun onPositionUpdate(duration: Long, position: Long) {
                // Seconds from the SDK are scaled to milliseconds, e.g. position 75 becomes 75000.
                mCurrentPosition=position*1000
                mDuration=duration*1000
            }

            override fun onError(what: Int, extra: Int) {
                LogUtil.i("LeBo", "onError-->>what:$what,extra:$extra")
                // Unlike state and completion events, errors reach listeners directly on the SDK
                // callback thread, not through handle.
                dispatchOnPlayerError(MirrorException(what, "extra:$extra"))
            }

            override fun onStart() {
                LogUtil.i("LeBo", "onStart")
                onPlayerStateChanged("PLAYING")
            }
        })
        //连接投屏设备回调
        LelinkSourceSDK.getInstance().setConnectListener(object : IConnectListener {
            override fun onConnect(serviceInfo: LelinkServiceInfo?, extra: Int) {
                handle.post {
                    // Rebuilds the player info from the current media and position, so a cast
                    // resumes where the last one stopped.
                    startPlayMedia(buildPlayerInfo(), serviceInfo)
                    mirrorConnectListener?.onConnectSuccess(serviceInfo)
                }
                LogUtil.i("LeBo", "onConnect-->>,serviceInfo:${serviceInfo?.name},ip:${serviceInfo?.ip}")
            }

            override fun onDisconnect(serviceInfo: LelinkServiceInfo?, what: Int, extra: Int) {
                LogUtil.i("LeBo", "onDisconnect:${serviceInfo?.name},ip:${serviceInfo?.ip},what:$what,extra:$extra")
                when (what) {
                    212000 -> {//镜像退出
                        handle.post {
                            handleWhenStopMirror()
                        }
                    }
                    212010 -> {//连接失败
                        handle.post {
                            mirrorConnectListener?.onConnectFail()
                        }
                    }
                }
            }
        })
    }

    override fun setDataSource(media: Media?) {
        currentMedia = media
    }

    override fun getCurrentMedia(): Media? {
        return currentMedia
    }

    override fun startPlayMedia() {
        // Reuses the stored device; if none is stored, the private overload does nothing.
        startPlayMedia(buildPlayerInfo(), mServiceInfo)
    }

    override fun startPlayMedia(serviceInfo: Parcelable) {
        // Parcelables of any other type are ignored without a callback.
        if (serviceInfo is LelinkServiceInfo) {
            LogUtil.i("LeBo", "开始投屏-->>${serviceInfo.name},ip:${serviceInfo.ip}")
            mirrorConnectListener?.onMirrorVisibleChange(true)
            startPlayMedia(buildPlayerInfo(), serviceInfo)
        }
    }

    private fun buildPlayerInfo(): LelinkPlayerInfo {
        // Integer division truncates, e.g. 90500 ms becomes a start position of 90 s.
        return buildPlayerInfo(currentMedia, playMode, (mCurrentPosition / 1000).toInt())
    }

    private fun startPlayMedia(playerInfo: LelinkPlayerInfo, serviceInfo: LelinkServiceInfo? = null) {
        //保证不能跨设备播放
        if (serviceInfo != null) {
            LogUtil.i("LeBo", "上次连接的设备-->>${mServiceInfo?.name},${mServiceInfo?.ip}")
            LogUtil.i("LeBo", "当前设备-->>${serviceInfo.name},${serviceInfo.ip}")
            // A device that is not equal to the stored one makes the old cast stop and its
            // connection close first, so only one device is used at a time; an equal device keeps
            // its connection.
            if (mServiceInfo != null && mServiceInfo != serviceInfo) {
                LelinkSourceSDK.getInstance().stopPlay()
                LelinkSourceSDK.getInstance().disconnect(mServiceInfo)
                mServiceInfo = null
            }
            mServiceInfo = serviceInfo
        }

        // With no device passed and none stored, the call has no effect.
        if (mServiceInfo != null) {
            //获取已连接的设备
            val connectInfoList = LelinkSourceSDK.getInstance().connectInfos
            if (connectInfoList != null) {
                LogUtil.i("LeBo", "connectInfoList-->>size:${connectInfoList.size},${
                    TextUtils.join(",", connectInfoList.map {
                        Pair(it.name, it.ip)
                    })
                }")
            }
            // The membership test relies on LelinkServiceInfo equality, not on the ip and name
            // match used by currentDevice.
            if (connectInfoList != null && connectInfoList.isNotEmpty() && connectInfoList.contains(mServiceInfo)) {
                LogUtil.i("LeBo", "connectInfoList 包含")
                mirrorConnectListener?.onConnectSuccess(mServiceInfo)
                //开始投屏
                LelinkSourceSDK.getInstance().startPlayMedia(playerInfo)
                // The status is reset to IDLE right after the request; later onLoading and onStart
                // callbacks move it on.
                onPlayerStateChanged("IDLE")
            } else {
                LogUtil.i("LeBo", "connectInfoList 不包含")
                mirrorConnectListener?.onConnecting()
                // When the connection succeeds, the onConnect callback posts a new startPlayMedia,
                // which then takes the branch above.
                LelinkSourceSDK.getInstance().connect(mServiceInfo)
            }
        }
    }

    override fun play() {
        LelinkSourceSDK.getInstance().resume()
    }

    override fun pause() {
        LelinkSourceSDK.getInstance().pause()
    }

    override fun seekTo(positionMs: Long?) {
        // The position is stored even when it is null or not positive (null becomes 0), so a later
        // cast starts from it.
        setStartPosition(positionMs)
        if (positionMs != null && positionMs > 0) {
            // Sent in whole seconds, e.g. 1999 ms seeks to 1 s.
            LelinkSourceSDK.getInstance().seekTo((positionMs / 1000).toInt())
        }
    }

    override fun setStartPosition(positionMs: Long?) {
        mCurrentPosition = positionMs?:0L
    }

    override fun stop() {
        LogUtil.i("LeBo", "停止播放")
        LelinkSourceSDK.getInstance().stopPlay()
    }

    override fun setPlayMode(playMode: PlayMode) {
        this.playMode = playMode
    }

    override fun getPlayMode(): PlayMode {
        return playMode
    }

    override fun getCurrentPosition(): Long {
        return mCurrentPosition
    }

    override fun getPlayerStatus(): String {
        return playerStatus
    }

    override fun release() {
        JLog.i("LeBo", "onDestroy")
        // Both SDK listeners are detached before stopping and disconnecting; the
        // PlayerEventListener list itself is left as it is.
        LelinkSourceSDK.getInstance().setPlayListener(null)
        LelinkSourceSDK.getInstance().setConnectListener(null)
        LelinkSourceSDK.getInstance().stopPlay()
        if (mServiceInfo != null) {
            LelinkSourceSDK.getInstance().disconnect(mServiceInfo)
        }
        mServiceInfo = null
        mirrorConnectListener = null
    }

    override fun addPlayerEventListener(listener: PlayerEventListener) {
        if (mPlayerEventListeners == null) {
            // Duplicates are not checked, so a listener added twice gets every event twice, and
            // remove takes out one entry at a time.
            mPlayerEventListeners = ArrayList()
        }
        mPlayerEventListeners?.add(listener)
    }

    override fun removePlayerEventListener(listener: PlayerEventListener) {
        mPlayerEventListeners?.remove(listener)
    }

    private fun onPlayerStateChanged(status: String) {
        // The status is stored at once, but listeners hear of it later through handle; for ENDED
        // the state change is posted before onComplete, so they run in that order.
        playerStatus = status
        dispatchOnPlayerStateChanged(status)
        if (playerStatus == "ENDED") {
            dispatchOnComplete()
        }
    }

    private fun dispatchOnPlayerStateChanged(status: String) {
        handle.post {
            mPlayerEventListeners?.forEach {
                it.onPlayerStateChanged(status)
            }
        }
    }

    private fun dispatchOnComplete() {
        handle.post {
            mPlayerEventListeners?.forEach {
                it.onComplete()
            }
        }
    }

    private fun dispatchOnPlayerError(e: Exception) {
         // Iterates the list directly, so this runs on whatever thread the SDK callback used.
         mPlayerEventListeners?.forEach {
            it.onPlayerError(e)
        }
    }

    var mirrorConnectListener: MirrorConnectListener? = null

    interface MirrorConnectListener {
        fun onConnecting()
        fun onConnectSuccess(serviceInfo: LelinkServiceInfo?)
        fun onConnectFail()
        fun onMirrorVisibleChange(isVisible: Boolean)
    }

    fun exitMirror() {
        LogUtil.i("LeBo", "退出投屏")
        LelinkSourceSDK.getInstance().stopPlay()
        // Runs the stop handling at once on the calling thread, whereas SDK stop callbacks reach
        // it through handle.
        handleWhenStopMirror()
    }

    private fun handleWhenStopMirror() {
        mirrorConnectListener?.onMirrorVisibleChange(false)
        LogUtil.i("LeBo", "退出投屏-->>${mServiceInfo?.name},ip:${mServiceInfo?.ip}")
        // Disconnect is requested even if no device is stored.
        LelinkSourceSDK.getInstance().disconnect(mServiceInfo)
        mServiceInfo = null
    }

    fun retryConnect() {
        // Retries the stored device; on success, onConnect restarts playback as for a first
        // connection.
        LelinkSourceSDK.getInstance().connect(mServiceInfo)
        mirrorConnectListener?.onConnecting()
    }

    fun retryPlay() {
        // Nothing happens unless the stored device is still among the SDK's connected devices.
        if (mServiceInfo != null) {
            val connectInfoList = LelinkSourceSDK.getInstance().connectInfos
            if (connectInfoList != null && connectInfoList.isNotEmpty() && connectInfoList.contains(mServiceInfo)) {
                mirrorConnectListener?.onConnectSuccess(mServiceInfo)
                startPlayMedia(buildPlayerInfo(), mServiceInfo)
                onPlayerStateChanged("IDLE")
            }
        }
    }

    val currentDevice: LelinkServiceInfo? get() {
        return mServiceInfo?.let {
            val connectInfoList = LelinkSourceSDK.getInstance().connectInfos
            // The device counts as current only if a connected entry has the same ip and name;
            // otherwise the getter returns null while mServiceInfo stays set.
            if (connectInfoList.any { connect -> connect.ip == it.ip && connect.name == it.name }) {
                it
            } else {
                null
            }
        }
    }

    val playStatus: String
        get() = playerStatus

    /**
     * 音量调节
     */
    fun onVolumeDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Handles both volume keys and returns true so the caller can consume them; the event
        // argument is not read.
        return when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP ->{
                LelinkSourceSDK.getInstance().addVolume()
                true
            }
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                LelinkSourceSDK.getInstance().subVolume()
                true
            }
            else -> false
        }
    }


    companion object {
        /**
         * startPosition is in seconds and url is null when the media or its Uri is null.
         */
        fun buildPlayerInfo(media: Media?, playMode: PlayMode, startPosition: Int = 0): LelinkPlayerInfo {
            return LelinkPlayerInfo().apply {
                type = 102
                url = media?.getMediaUri()?.toString()
                loopMode = 0
                this.startPosition = startPosition
            }
        }
    }
}
