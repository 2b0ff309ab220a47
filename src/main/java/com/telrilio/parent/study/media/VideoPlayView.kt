/*
 * Hosts a video player screen inflated from the layout named by the videoPlay_layout_id XML
 * attribute, joining a SimplePlayerView, a PlayListView in an end-side drawer and a study-progress
 * overlay. A PlayerManager assigned through playerManager supplies the player and reports item and
 * mode changes. Those changes are forwarded to the external mediaContract, the play list and the
 * player title. Control clicks from the player view come back here through PlayerViewContract and
 * become manager calls or toasts. Callers lock navigation and seeking with
 * changePlayerControlByMediaRecord, unlock them with enablePlayerControl, and feed overlay text
 * through updateStudyCount or updateStudyDuration.
 */
package com.telrilio.parent.study.media

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.telrilio.parent.study.R
import com.telrilio.player.Media
import com.telrilio.player.MediaPlayer
import com.telrilio.player.extra.PlayMode
import com.telrilio.player.extra.PlayerManager
import com.telrilio.player.ui.PlayerViewContract
import com.telrilio.player.ui.SimplePlayerView
import com.telrilio.player.ui.utils.TimeUtil
import com.telrilio.player.ui.utils.switchVisible
import com.jiongbull.jlog.JLog
import com.melmemex.utils.ToastUtil
import com.melmemex.utils.changeVisible

import java.util.Formatter
import java.util.Locale

open class VideoPlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr),
    PlayerViewContract {

    /**
     * Set only by the playerManager setter, from the assigned manager's player.
     */
    var simplePlayer: MediaPlayer? = null
        private set
    /**
     * When false, the controller visibility listener ignores changes and leaves the overlay as it
     * is; set by toggleStudyProgressLayout.
     */
    private var needShowLayoutStudyProgress: Boolean = false
    /**
     * Becomes true once the close button is tapped and is never reset here, so the overlay then
     * stays hidden while the controller is hidden.
     */
    private var isCloseStudyProgressTip: Boolean = false

    /**
     * The JVM name keeps this generated setter from clashing with the explicit setMediaContract
     * below, which has the same signature.
     */
    @set:JvmName("assignMediaContract")
    var mediaContract: PlayerManager.MediaContract? = null

    fun setMediaContract(contract: PlayerManager.MediaContract?) { mediaContract = contract }

    // Holds the manager so that release() can drop it without going through the setter
    private var currentPlayerManager: PlayerManager? = null

    fun setPlayerManager(manager: PlayerManager?) { playerManager = manager }

    var playerManager: PlayerManager?
        get() = currentPlayerManager
        /**
         * Renamed for the same clash with setPlayerManager. Each assignment stores the manager,
         * takes its player, registers a forwarding contract on it and hands the player to
         * playerView.
         */
        @JvmName("assignPlayerManager") set(value) {
            currentPlayerManager = value
            needShowLayoutStudyProgress = needShowLayoutStudyProgress
            simplePlayer = value?.getSimplePlayer()
            // Each callback first goes to the external mediaContract, then updates the play list
            // and player view; a null mediaContract only skips that step.
            value?.setMediaContract(object : PlayerManager.MediaContract {
                override fun onPlayingItemChange(
                    media: Media?, needScroll: Boolean, position: Int,
                ) {
                    JLog.i(
                        "MediaContract",
                        "onPlayingItemChange-->>video:${media},needScroll:${needScroll},position:$position"
                    )
                    mediaContract?.onPlayingItemChange(media, needScroll, position)
                    playListView?.updatePlayListCurrentPlaying(media, needScroll, position)
                    playerView?.updatePlayerControlTitle(media?.getMediaName())
                }

                override fun onPlayModeChange(playMode: PlayMode, byUser: Boolean) {
                    JLog.i(
                        "MediaContract",
                        "onPlayModeChange-->>playMode:$playMode,showToast:$byUser"
                    )
                    mediaContract?.onPlayModeChange(playMode, byUser)
                    playListView?.updatePlayMode(playMode)
                    playerView?.updatePlayMode(playMode)
                }

                override fun onPlayListComplete() {
                    mediaContract?.onPlayListComplete()
                }
            })
            value?.getSimplePlayer()?.let { player ->
                playerView?.setSimplePlayer(player)
            }
        }

    /**
     * Shared buffer and formatter reused by updateStudyDuration, so each update formats into the
     * same objects.
     */
    private val stringBuilder = StringBuilder()
    private val formatter = Formatter(stringBuilder, Locale.getDefault())

    private var drawerLayout: DrawerLayout? = null
    private var studyProgressTextView: TextView? = null
    private var btnCloseStudyProgress: View? = null
    private var layoutStudyProgress: View? = null

    var playerView: SimplePlayerView? = null
        private set

    var playListView: PlayListView? = null
        private set

  init {
    val typedArray =
      context.obtainStyledAttributes(attrs, R.styleable.VideoPlayView)
    val layoutResId = typedArray.getResourceId(R.styleable.VideoPlayView_videoPlay_layout_id, 0)
    typedArray.recycle()
    // A missing attribute reads as 0, so construction fails with an exception instead of producing
    // an empty view.
    if (layoutResId <= 0) {
      throw IllegalArgumentException("must set attribute:videoPlay_layout_id in xml")
    }
    LayoutInflater.from(context).inflate(layoutResId, this)

    // Any of these lookups yields null if the chosen layout lacks that id; every later use is
    // null-safe.
    drawerLayout = findViewById(R.id.study_drawerLayout)

    studyProgressTextView = findViewById(R.id.study_tv_study_progress)
    btnCloseStudyProgress = findViewById(R.id.study_btn_close_study_progress)
    layoutStudyProgress = findViewById(R.id.study_layout_study_progress)
    playerView = findViewById<SimplePlayerView>(R.id.study_simplePlayerView)?.apply {
      // Overlay rules: empty progress text hides it; a visible controller shows it without the
      // close button; a hidden controller shows the close button unless the tip was closed, in
      // which case both are hidden.
      setControllerVisibilityListener {
        if (!needShowLayoutStudyProgress) {
          return@setControllerVisibilityListener
        }
        if (studyProgressTextView?.text.isNullOrEmpty()) {
          layoutStudyProgress?.switchVisible(false)
          return@setControllerVisibilityListener
        }
        if (it == View.VISIBLE) {
          layoutStudyProgress?.switchVisible(true)
          btnCloseStudyProgress?.changeVisible(false)
        }
        else {
          if (isCloseStudyProgressTip) {
            layoutStudyProgress?.switchVisible(false)
            btnCloseStudyProgress?.changeVisible(false)
          }
          else {
            btnCloseStudyProgress?.changeVisible(true)
          }
        }
      }
    }
    playListView = findViewById<PlayListView>(R.id.study_video_playListView)

    // Locked closed so the drawer cannot be swiped open; it opens only through
    // handleChooseVideoLayoutStatus(true).
    drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

    // Records the choice so later controller hides keep the overlay hidden too.
    btnCloseStudyProgress?.setOnClickListener {
      isCloseStudyProgressTip = true
      layoutStudyProgress?.switchVisible(false)
    }

    playerView?.setPlayerViewContract(this)
    playListView?.playListViewListener = (object : PlayListView.PlayListViewListener {
      override fun onClosePlayListView() {
        handleChooseVideoLayoutStatus(false)
      }

      override fun onClickChangePlayMode() {
        playerManager?.changePlayMode()
      }

      override fun onItemClickPlayListMedia(media: BaseMedia, isSameMedia: Boolean) {
        onItemClickVideo(media, isSameMedia)
      }
    })
  }

  fun toggleStudyProgressLayout(needShow: Boolean) {
    needShowLayoutStudyProgress = needShow
  }

  /**
   * Next or previous stays enabled only when the list has more than one item and the manager
   * allows that direction, e.g. a two-item list with next disallowed disables next but can keep
   * previous. Seeking is always disabled, and the manager's disabled ids go to the play list as a
   * copy.
   */
  fun changePlayerControlByMediaRecord() {
    playerManager?.let { manager ->
      val disablePlayVideoIds = mutableListOf<String>()
      disablePlayVideoIds.addAll(manager.disablePlayMediaIdList)
      val playList = manager.getMediaList()
      val enablePlayChangeFromList = (playList?.size ?: 0) > 1
      playerView?.enableBtnNext(enablePlayChangeFromList && manager.isNextEnable())
      playerView?.enablePrevious(enablePlayChangeFromList && manager.isPreviousEnable())
      playListView?.enablePlayListStatus(disablePlayVideoIds)
      playerView?.setCanChangeProgress(false)
    }
  }

  /**
   * Navigation here depends only on the list holding more than one item; seeking is allowed and
   * null is passed instead of a disabled id list.
   */
  fun enablePlayerControl() {
    val playList = playerManager?.getMediaList()
    val enablePlayChangeFromList = (playList?.size ?: 0) > 1

    playerView?.enableBtnNext(enablePlayChangeFromList)
    playerView?.enablePrevious(enablePlayChangeFromList)
    playerView?.setCanChangeProgress(true)

    playListView?.enablePlayListStatus(null)
  }

  /**
   * Closes the drawer first, then resumes the current player for the same item or asks the manager
   * to play the new one converted to Media.
   */
  private fun onItemClickVideo(baseMedia: BaseMedia, sameVideoPlay: Boolean) {
    handleChooseVideoLayoutStatus(false)
    if (sameVideoPlay) {
      playerManager?.getSimplePlayer()?.play()
    }
    else {
      playerManager?.playMedia(baseMedia.toMedia(), false)
    }
  }

  protected fun handleChooseVideoLayoutStatus(open: Boolean) {
    if (open) {
      drawerLayout?.openDrawer(GravityCompat.END)
    }
    else {
      drawerLayout?.closeDrawer(GravityCompat.END)
    }
  }

  fun isDrawerOpen(): Boolean {
    return drawerLayout?.isDrawerOpen(GravityCompat.END) == true
  }

  fun setupData(videoList: List<BaseMedia>?) {
    playListView?.updatePlayList(videoList)
    // With 0 or 1 items, or a null list, the choose-media button is hidden; a null list reaches
    // the manager as null.
    playerView?.enableRightChooseMediaVisible((videoList?.size ?: 0) > 1)
    playerManager?.setupData(videoList?.map { it.toMedia() })
  }

  fun updateStudyCount(studyCount: Int, targetCount: Int) {
    // Shows the overlay before setting text, e.g. 3 of 10 gives the count label followed by 3/10.
    makeStudyProgressLayoutVisible()
    studyProgressTextView?.text = "次数 $studyCount/$targetCount"
  }

  fun updateStudyDuration(studyDuration: Long, targetDuration: Long) {
    makeStudyProgressLayoutVisible()
    // Cleared before each format so each time string starts from an empty shared buffer.
    stringBuilder.clear()
    val curDurationStr = TimeUtil.getStringForTime(stringBuilder, formatter, studyDuration)
    stringBuilder.clear()
    val targetDurationStr = TimeUtil.getStringForTime(stringBuilder, formatter, targetDuration)
    studyProgressTextView?.text = "时长 $curDurationStr/$targetDurationStr"
  }

  /**
   * Shows the overlay when the controller is visible, or when it is hidden and the tip was not
   * closed; without a player view nothing changes.
   */
  private fun makeStudyProgressLayoutVisible() {
    if (playerView?.isControllerVisible() == true) {
      layoutStudyProgress?.switchVisible(true)
    }
    else if (playerView != null) {
      // With the controller hidden, only show the progress if the user hasn't closed the tip
      if (!isCloseStudyProgressTip) {
        layoutStudyProgress?.switchVisible(true)
      }
    }
  }

  fun updatePlayListTitle(title: CharSequence?) {
    playListView?.updatePlayListTitle(title)
  }

  /**
   * Releases the manager and drops the reference, so later control clicks and playerManager reads
   * see null and do nothing.
   */
  open fun release() {
    playerManager?.release()
    currentPlayerManager = null
  }

  override fun onClickBack() {
    ((context as? Activity))?.onBackPressed()
  }

  /**
   * Cases: a null manager does nothing; a null, empty or one-item list shows the no-more toast;
   * more items with next disallowed shows the forbid toast; otherwise the next item plays.
   */
  override fun onClickNext() {
    playerManager?.let {
      if ((it.getMediaList()?.size ?: 0) > 1) {
        if (it.isNextEnable()) {
          it.playNextMedia()
        }
        else {
          ToastUtil.toast(context, context.getString(R.string.study_prompt_video_forbid_change))
        }
      }
      else {
        ToastUtil.toast(context, context.getString(R.string.study_prompt_media_nomore))
      }
    }
  }

  /**
   * Same case order as onClickNext, applied to the previous direction.
   */
  override fun onClickPrevious() {
    playerManager?.let {
      if ((it.getMediaList()?.size ?: 0) > 1) {
        if (it.isPreviousEnable()) {
          it.playPreviousMedia()
        }
        else {
          ToastUtil.toast(context, context.getString(R.string.study_prompt_video_forbid_change))
        }
      }
      else {
        ToastUtil.toast(context, context.getString(R.string.study_prompt_media_nomore))
      }
    }
  }

  override fun onPlayModeChange() {
    playerManager?.changePlayMode()
  }

  /**
   * Makes the play list visible before opening the end drawer.
   */
  override fun onClickChooseMedia() {
    playListView?.changeVisible(true)
    handleChooseVideoLayoutStatus(true)
  }

  /**
   * Only a refused seek, with isEnable false, shows the toast.
   */
  override fun onClickSeekBar(isEnable: Boolean) {
    if (!isEnable) {
      ToastUtil.toast(context, "请先完成本学习内容后才可以变更进度哦~")
    }
  }

  /**
   * Mirror clicks have no effect in this view.
   */
  override fun onClickMirror() {}
}
