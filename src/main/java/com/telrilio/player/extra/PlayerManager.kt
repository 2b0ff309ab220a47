/*
 * Coordinates playback of an ordered media list on a MediaPlayer, optionally handed off to a
 * MirrorPlayer, while keeping one watch record per media id. A single event listener reacts to
 * player state strings: it saves the current position on pause, buffering and end, and on end it
 * advances according to the play mode. Play requests go through playMedia, which looks up a saved
 * position, loads the media and then tells the MediaContract which list index to scroll to. The
 * records also drive the previous/next checks and the disabled-id list, so these return empty or
 * false until setupData and setupMediaRecord have supplied data. release detaches every listener
 * and releases both players.
 */
package com.telrilio.player.extra

import com.telrilio.player.Media
import com.telrilio.player.MediaPlayer
import com.telrilio.player.PlayerEventListenerAdapter
import com.telrilio.player.record.MediaRecord
import com.telrilio.player.record.MediaRecordListener
import com.telrilio.player.studytime.StudyTimeManager
import com.telrilio.player.studytime.StudyTimeUpdateListener
import com.jiongbull.jlog.JLog

/**
 * 视频播放管理类
 */
open class PlayerManager(
    // 播放器
    private val mediaPlayer: MediaPlayer?,
    // 学习时长更新监听
    private val studyTimeUpdateListener: StudyTimeUpdateListener? = null
) {

    // 视频播放数据
    var mediaList: List<Media>? = null
        /**
         * Only setupData and release change the list.
         */
        private set

    /**
     * Renames the Java method so it does not clash with the getMediaList getter generated for the
     * property.
     */
    @JvmName("mediaListOf")
    fun getMediaList() = mediaList

    // 视频播放记录
    private var mediaRecordList: MutableList<MediaRecord> = mutableListOf()

    /**
     * Callback implemented by the UI. It is set with setMediaContract and cleared in release.
     */
    interface MediaContract {

        /**
         * 当前播放的视频变化
         *
         * @param position 列表滚动的位置
         */
        fun onPlayingItemChange(
            media: Media?,
            needScroll: Boolean,
            position: Int
        )

        /**
         * 播放模式变化
         */
        fun onPlayModeChange(playMode: PlayMode, byUser: Boolean)

        /**
         * 播放列表完成
         */
        fun onPlayListComplete()

    }

    /**
     * 获取播放模式
     */
    var playMode = PlayMode.SINGLE_LOOP
        /**
         * Change the mode through setPlayMode so the contract is notified.
         */
        private set
    private var mediaContract: MediaContract? = null
    private var mediaRecordListener: MediaRecordListener? = null

    fun setMediaContract(contract: MediaContract?) { mediaContract = contract }

    fun setMediaRecordListener(listener: MediaRecordListener?) { mediaRecordListener = listener }

    /**
     * Attached to whichever player is active: the mediaPlayer by default, moved to the mirror by
     * setMirrorPlayer and back by removeMirrorPlayer. States arrive as plain strings, and any
     * string not listed here is ignored.
     */
    private val playerEventListener = object : PlayerEventListenerAdapter() {
        override fun onPlayerStateChanged(playerState: String) {
            super.onPlayerStateChanged(playerState)
            when (playerState) {
                "PAUSE" -> {
                    saveWatchPosition(false, "PlayerState.PAUSE")
                }
                "BUFFERING" -> {
                    saveWatchPosition(false, "PlayerState.BUFFERING")
                }
                "PLAYING" -> {
                }
                "ENDED" -> {
                    // The completed record is saved before onPlayComplete switches media, because
                    // saveWatchPosition reads whatever the player currently holds.
                    saveWatchPosition(true, "PlayerState.ENDED")
                    currentMedia?.let { onPlayComplete(it) }
                }
            }
        }
    }
    /**
     * Exists only when both a player and a studyTimeUpdateListener were given. It is itself a
     * player event listener and moves between players together with playerEventListener.
     */
    private var mStudyTimeManager: StudyTimeManager? = null

    init {
        if (mediaPlayer != null) {
            mediaPlayer.addPlayerEventListener(playerEventListener)
            studyTimeUpdateListener?.let {
                mStudyTimeManager = StudyTimeManager(it)
                mediaPlayer.addPlayerEventListener(mStudyTimeManager!!)
            }
        }
    }

    /**
     * 设置播放数据，包括视频播放数据
     *
     * @param mediaList 视频播放数据
     */
    fun setupData(mediaList: List<Media>?) {
        this.mediaList = mediaList
    }

    /**
     * 设置用户视频播放记录
     */
    fun setupMediaRecord(mediaRecordList: List<MediaRecord>?) {
        // A null argument becomes a new empty list. A non-null list is used as the same instance,
        // so records added later by saveWatchPosition go into the caller's list.
        this.mediaRecordList = mediaRecordList as? MutableList<MediaRecord> ?: mutableListOf()
    }

    /**
     * 当前的播放视频
     */
    val currentMedia: Media?
        get() = mediaPlayer?.getCurrentMedia()

    @JvmName("currentMediaOf")
    fun getCurrentMedia() = currentMedia

    /**
     * 播放完成时
     */
    open fun onPlayComplete(media: Media) {
        // Matches the list against the player's current media by id, not against the argument. If
        // that media is not in the list, nothing happens. Example: with 3 items and current index
        // 2, isLastMedia is true and onPlayListComplete fires; PLAYLIST_LOOP then wraps to index
        // 0, and SINGLE_LOOP replays from the position 0 just saved.
        val dataList = mediaList

        if (dataList.isNullOrEmpty()) {
            return
        }

        dataList.find { it.getMediaId() == currentMedia?.getMediaId() }?.let {
            val index = dataList.indexOf(it)
            val isLastMedia = index == dataList.size - 1
            JLog.i("onPlayComplete", "index:$index,size:${dataList.size},isLastMedia:$isLastMedia")
            if (isLastMedia) {
                mediaContract?.onPlayListComplete()
            }
            when (playMode) {
                PlayMode.PLAYLIST_LOOP -> {
                    // 列表循环
                    val nextMedia = findNextMedia(true) ?: return
                    playMedia(nextMedia, true)
                }
                PlayMode.SINGLE_LOOP -> {
                    // 单个循环
                    playMedia(media, true)
                }
                else -> {
                }
            }
        }
    }

    /**
     * 播放视频
     */
    fun playMedia(media: Media?, needScroll: Boolean) {
        // Resumes from the record's saved position. Without a record the position is null, so no
        // seek happens. A null media does nothing.
        if (media != null) {
            val position = findMediaRecord(media)?.getPosition()
            playMedia(media, needScroll, position)
        }
    }

    /**
     * 播放当前的视频
     */
    fun playCurrentMedia() {
        // Seeks and plays on the main player without reloading the data source or notifying the
        // contract, even while a mirror is set.
        val seekPosition = findMediaRecord(currentMedia)?.getPosition() ?: 0L
        mediaPlayer?.seekTo(seekPosition)
        mediaPlayer?.play()
    }

    fun resume() {
        mediaPlayer?.play()
    }

    fun pause() {
        mediaPlayer?.pause()
    }

    /**
     * Reports only the main player, not the mirror.
     */
    fun isPlaying() = mediaPlayer != null && mediaPlayer.isPlaying()

    fun toggle() {
        if (isPlaying()) {
            pause()
        } else {
            resume()
        }
    }


    /**
     * 播放视频
     *
     * @param media 播放的视频
     * @param position 开始播放的位置
     */
    fun playMedia(media: Media?, needScroll: Boolean, position: Long?) {
        // The media is loaded first, and only then is the contract notified. The scroll index is
        // -1 when the list is empty, the media is null or the media is not in the list.
        handleVideoPlay(media, position)
        mediaContract?.onPlayingItemChange(media, needScroll, getScrollPosition(mediaList, media))
    }

    /**
     * 处理视频的播放
     *
     */
    private fun handleVideoPlay(currentPlay: Media?, startPosition: Long? = null) {
        if (mediaPlayer != null) {
            val playerMedia = mediaPlayer.getCurrentMedia()
            // Saving must happen before setDataSource, since saveWatchPosition reads the player's
            // current media and position; afterwards it would record the new media instead.
            if (playerMedia != null && currentPlay != playerMedia) {
                // 切换前保存前一个视频的播放位置
                saveWatchPosition(false, "handleVideoPlay")
            }

            mediaPlayer.setDataSource(currentPlay)
            mediaPlayer.prepareDataSource(false)

            // Only positive positions seek, so null, 0 or negative values start at the player's
            // default.
            if (startPosition != null && startPosition > 0) {
                mediaPlayer.seekTo(startPosition)
            }

            // With a mirror, the mirror receives the media, mode and start position and starts
            // itself. The main player is loaded but play is not called on it.
            if (mMirrorPlayer != null) {
                mMirrorPlayer?.setDataSource(currentPlay)
                mMirrorPlayer?.setPlayMode(playMode)
                mMirrorPlayer?.setStartPosition(startPosition)
                mMirrorPlayer?.startPlayMedia()
            } else {
                mediaPlayer.play()
            }
        }
    }

    /**
     * 播放下一个视频
     */
    fun playNextMedia() {
        val nextMedia = findNextMedia(true)
        if (nextMedia != null) {
            playMedia(nextMedia, true)
        }
    }

    /**
     * 播放前一个视频
     */
    fun playPreviousMedia() {
        val previousMedia = findNextMedia(false)
        if (previousMedia != null) {
            playMedia(previousMedia, true)
        }
    }

    /**
     * The current media is compared by equals. Unknown media falls back to index 0, so next gives
     * item 1 and previous gives the last item. Example with 4 items: next from 3 is (3+1)%4=0,
     * previous from 0 is 3, and previous from 2 is 1.
     */
    private fun findNextMedia(isNext: Boolean, currentMedia: Media? = mediaPlayer?.getCurrentMedia()): Media? {
        val dataList = mediaList
        if (dataList.isNullOrEmpty()) {
            return null
        }

        val selectedPosition = dataList.indexOf(dataList.find { it == currentMedia } ?: dataList[0])
        if (isNext) {
            return if (selectedPosition <0) {
                dataList[0]
            } else {
                dataList[(selectedPosition + 1) % dataList.size]
            }
        }
        return if (selectedPosition > 0) {
            dataList[(selectedPosition - 1) % dataList.size]
        } else {
            dataList[dataList.size - 1]
        }
    }

    /**
     * True when either of the two items before the current one, wrapping around, has a completed
     * record. Example: with 3 items and current index 0, the items at indices 2 and 1 are checked.
     * With 1 item, both lookups return that item.
     */
    fun isPreviousEnable(): Boolean {
        val previousMedia = findNextMedia(false)
        val isMediaPreviousFinished = findMediaRecord(previousMedia)?.isComplete() ?: false
        val previousMedia2 = findNextMedia(false, previousMedia)
        val isMediaPrevious2Finished = findMediaRecord(previousMedia2)?.isComplete() ?: false
        return isMediaPreviousFinished || isMediaPrevious2Finished
    }

    /**
     * These properties carry JvmName so their getters do not clash with the isPreviousEnable and
     * isNextEnable functions on the JVM.
     */
    val isPreviousEnable: Boolean @JvmName("previousEnable") get() = isPreviousEnable()

    val isNextEnable: Boolean @JvmName("nextEnable") get() = isNextEnable()

    /**
     * True when the current item or the next one, wrapping around, has a completed record.
     */
    fun isNextEnable(): Boolean {
        val isCurrentFinished = findMediaRecord(currentMedia)?.isComplete() ?: false
        val nextMedia = findNextMedia(true)
        val isMediaNextFinished = findMediaRecord(nextMedia)?.isComplete() ?: false
        return isCurrentFinished || isMediaNextFinished
    }

    @JvmName("disablePlayMediaIdListOf")
    fun getDisablePlayMediaIdList() = disablePlayMediaIdList

    /**
     * Recomputed on every read. An item is disabled when the item directly before it has no
     * completed record; the first item is never disabled because there is no wraparound. Example:
     * with A, B, C and only A complete, the result is [C].
     */
    val disablePlayMediaIdList: List<String>
        get() {
        val disableList = mutableListOf<String>()
        mediaList?.let { dataList ->
            dataList.forEachIndexed { index, current ->
                val previousMedia = dataList.getOrNull(index - 1)
                if (previousMedia != null) {
                    val isComplete = findMediaRecord(previousMedia)?.isComplete() ?: false
                    JLog.i("getDisablePlayMediaIdList", "current:${current.getMediaId()},previousMedia:${previousMedia.getMediaId()},isComplete:${isComplete}")
                    if (!isComplete) {
                        disableList.add(current.getMediaId())
                    }
                }
            }
        }
        return disableList
    }

    /**
     * 改变播放模式
     */
    fun changePlayMode() {
        // Toggles between PLAYLIST_LOOP and SINGLE_LOOP, and any other mode goes to PLAYLIST_LOOP.
        // The change is reported as made by the user.
        setPlayMode(when (playMode) {
            PlayMode.PLAYLIST_LOOP -> PlayMode.SINGLE_LOOP
            else -> PlayMode.PLAYLIST_LOOP
        }, true)
    }

    fun setPlayMode(playMode: PlayMode, byUser: Boolean = false) {
        this.playMode = playMode
        mediaContract?.onPlayModeChange(playMode, byUser)
    }

    /**
     * 保存播放视频视频位置
     *
     * @param isPlayComplete 视频是否播放完成
     */
    fun saveWatchPosition(isPlayComplete: Boolean, from: String) {
        val currentMedia = currentMedia ?: return
        val mediaId = currentMedia.getMediaId()
        if (mediaId.isNullOrEmpty()) {
            return
        }

        // On completion the stored position is 0 and the mirror's start position is reset.
        // Otherwise the mirror's position is preferred and kept only when above 500 and below the
        // main player's duration, else 0. Example: 300 gives 0, while 12000 out of 60000 stays
        // 12000.
        val watchPosition = if (isPlayComplete) {
            mMirrorPlayer?.setStartPosition(0)
            null
        } else if (mediaPlayer != null) {
            val currentPosition = mMirrorPlayer?.getCurrentPosition() ?: mediaPlayer.getCurrentPosition()
            if (currentPosition > 500 && currentPosition < mediaPlayer.getDuration()) {
                currentPosition
            } else {
                null
            }
        } else {
            null
        }

        val indexPosition = mediaList?.indexOf(currentMedia) ?: -1
        // Uses the index found by equals; -1 or a missing list is stored as 0.
        val index = if (indexPosition > -1) indexPosition else 0
        val position = watchPosition ?: 0L

        val found = mediaRecordList.find { currentMedia.getMediaId() == it.getMediaId() }
        val mediaRecord = found ?: MediaRecord()
        // Completion is sticky, so a later pause or buffering save cannot clear it.
        if (mediaRecord.isComplete()) {
            mediaRecord.setComplete(true)
        } else {
            mediaRecord.setComplete(isPlayComplete)
        }
        // A new record is appended before its fields are filled, and the listener receives that
        // same object.
        if (!mediaRecordList.contains(mediaRecord)) {
            mediaRecordList.add(mediaRecord)
        }

        mediaRecord.setMediaId(mediaId)
        mediaRecord.setNum(index)
        mediaRecord.setPosition(position)
        mediaRecordListener?.onSaveMediaRecord(
            currentMedia,
            mediaRecord
        )
    }

    private fun getScrollPosition(videoList: List<Media>?, video: Media?): Int {
        return if (videoList.isNullOrEmpty() || video == null) -1 else videoList.indexOf(video)
    }

    /**
     * 播放上一次播放的视频
     */
    fun playLastPlayedMedia() {
        // Treats the first record as the last played one. If its media id is no longer in the
        // list, the position is reset to 0 and the record's stored index is tried, then the first
        // item. With no records, the first item plays from the start.
        val currentMediaRecord = mediaRecordList.getOrNull(0)
        val currentMedia = if (currentMediaRecord != null) {
            mediaList?.find { it.getMediaId() == currentMediaRecord.getMediaId() }
                ?: run {
                    // 找不到记录对应的视频时，按记录的序号从头播放
                    currentMediaRecord.setPosition(0L)
                    mediaList?.getOrNull(currentMediaRecord.getNum()) ?: mediaList?.getOrNull(0)
                }
        } else {
            mediaList?.getOrNull(0)
        }
        playMedia(currentMedia, true, currentMediaRecord?.getPosition())
    }


    // 通过视频id找到用户该视频的视频播放记录
    fun findMediaRecord(media: Media?): MediaRecord? {
        if (media == null) {
            return null
        }

        // Matches by media id; with duplicate ids the first record wins.
        return mediaRecordList.find { media.getMediaId() == it.getMediaId() }
    }


    private var mMirrorPlayer: MirrorPlayer? = null

    /**
     * Moves both listeners from the main player to the mirror, so state events and study time come
     * from the mirror. handleVideoPlay and saveWatchPosition then delegate to it as well.
     */
    fun setMirrorPlayer(mirrorPlayer: MirrorPlayer) {
        mMirrorPlayer = mirrorPlayer
        mirrorPlayer.addPlayerEventListener(playerEventListener)
        this.mediaPlayer?.removePlayerEventListener(playerEventListener)
        if (mStudyTimeManager != null) {
            mMirrorPlayer?.addPlayerEventListener(mStudyTimeManager!!)
            this.mediaPlayer?.removePlayerEventListener(mStudyTimeManager!!)
        }
    }

    /**
     * Reverses setMirrorPlayer, returning both listeners to the main player.
     */
    fun removeMirrorPlayer() {
        mMirrorPlayer?.removePlayerEventListener(playerEventListener)
        this.mediaPlayer?.addPlayerEventListener(playerEventListener)
        if (mStudyTimeManager != null) {
            mMirrorPlayer?.removePlayerEventListener(mStudyTimeManager!!)
            this.mediaPlayer?.addPlayerEventListener(mStudyTimeManager!!)
        }
        mMirrorPlayer = null
    }

    fun getSimplePlayer() = mediaPlayer

    val simplePlayer: MediaPlayer? @JvmName("simplePlayer") get() = mediaPlayer

    val mirrorPlayer get() = mMirrorPlayer

    /**
     * Clears the data and callbacks, detaches the listeners from both players, then releases the
     * study time manager and both players.
     */
    fun release() {
        mediaList = null
        mediaRecordList.clear()
        mediaContract = null
        mediaRecordListener = null
        mediaPlayer?.removePlayerEventListener(playerEventListener)
        mMirrorPlayer?.removePlayerEventListener(playerEventListener)
        mStudyTimeManager?.let {
            mediaPlayer?.removePlayerEventListener(it)
            it.release()

            mMirrorPlayer?.removePlayerEventListener(it)
            mStudyTimeManager = null
        }
        mediaPlayer?.release()
        mMirrorPlayer?.release()
        mMirrorPlayer = null
    }
}
