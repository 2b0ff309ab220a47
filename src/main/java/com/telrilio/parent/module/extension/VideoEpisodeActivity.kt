/*
 * Plays a video series episode by episode and keeps the season, episode and in-player episode
 * lists in step with what is playing. The series, season and episode ids come from the intent or
 * saved state. A local watch record is looked up, then all seasons and each season's episodes are
 * loaded into an in-memory map, and the chosen episode's details are fetched (or read from a
 * per-episode cache) and handed to the PlayerManager. The calls must run in order: getVideoCache,
 * then getAllSeasonAndEpisodes, then getVideoEpisodeDetailAndPlay, because auto-advance and season
 * switching only work once the episode map is filled. Progress reported by the player is written
 * back to the local record for the current child.
 */
package com.telrilio.parent.module.extension

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.commonlib.user.UserManager
import com.telrilio.parent.R
import com.telrilio.parent.common.AppDatabase
import com.telrilio.parent.common.Constant
import com.telrilio.parent.event.ExtensionVideoWatched
import com.telrilio.parent.module.extension.adapter.ExtensionCartoonAdapter
import com.telrilio.parent.module.extension.adapter.VideoEpisodeInnerAdapter
import com.telrilio.parent.module.extension.adapter.VideoPlayingEpisodeAdapter
import com.telrilio.parent.module.extension.adapter.VideoPlayingSeasonAdapter
import com.telrilio.parent.module.extension.bean.ModuleParam
import com.telrilio.parent.module.extension.bean.VideoEpisodeBean
import com.telrilio.parent.module.extension.bean.VideoEpisodeDetailBean
import com.telrilio.parent.module.extension.bean.VideoSeriesBean
import com.telrilio.parent.module.extension.db.VideoRecordLocal
import com.telrilio.parent.module.extension.model.ExtensionModel
import com.telrilio.parent.utils.RecyclerViewScollerHelper
import com.telrilio.parent.utils.init
import com.telrilio.player.Media
import com.telrilio.player.PlayerEventListenerAdapter
import com.telrilio.player.SimplePlayer
import com.telrilio.player.extra.PlayMode
import com.telrilio.player.extra.PlayerManager
import com.telrilio.player.record.MediaRecord
import com.telrilio.player.record.MediaRecordListener
import com.telrilio.player.ui.SimplePlayerView
import com.melmemex.http.transformer.RxSchedulerHelper
import com.melmemex.statusbar.StatusBarCompat
import com.melmemex.utils.DisplayUtil
import com.melmemex.utils.SimpleDivider
import com.melmemex.utils.SystemUIUtils
import com.melmemex.utils.ToastUtil
import com.melmemex.utils.switchVisible
import com.melmemex.widget.BaseItemDecoration
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.CompletableObserver
import io.reactivex.Observable
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_video_episode.*
import org.greenrobot.eventbus.EventBus

/**
 * Implements MediaRecordListener so the player hands its progress records to onSaveMediaRecord,
 * which persists them.
 */
class VideoEpisodeActivity : BaseActivity(), MediaRecordListener {
    private var playerManager: PlayerManager? = null

    private lateinit var mExtensionModuleParam: ModuleParam
    /**
     * Ids above zero count as set: the checks below treat any value not above zero as unknown.
     */
    var mVideoSeriesId: Int = Constant.PLACEHOLDER_VALUE_INT
    /**
     * Season whose episode is playing, or about to be played.
     */
    var mVideoSeasonId: Int = Constant.PLACEHOLDER_VALUE_INT
    /**
     * Season whose episodes the episode list shows; it differs from mVideoSeasonId while the user
     * browses another season without playing from it.
     */
    var mPreviewVideoSeasonId: Int = Constant.PLACEHOLDER_VALUE_INT
    /**
     * Episode being played or requested; the detail cache, the database writes and the list
     * highlights are all keyed by it.
     */
    var mVideoEpisodeId: Int = Constant.PLACEHOLDER_VALUE_INT


    val mVideoPlayingSeasonAdapter by lazy {
        VideoPlayingSeasonAdapter()
    }

    val mVideoPlayingEpisodeAdapter by lazy {
        VideoPlayingEpisodeAdapter()
    }


    val mVideoEpisodeInnerAdapter by lazy {
        VideoEpisodeInnerAdapter()
    }

    /**
     * Looked up inside the player view, not the activity layout, so it stays null when the player
     * view is absent and inner-list scrolling is then skipped.
     */
    private var rv_episode_inner: RecyclerView? = null


    val mVideoRecommendAdapter by lazy {
        ExtensionCartoonAdapter()
    }


    /**
     * Held apart from playerManager so the state listener, onPause and onExitPage can reach the
     * player directly.
     */
    private var simplePlayer: SimplePlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_episode)
        // The action bar spacer is given the status bar's height, so content starts below the
        // transparent status bar.
        var params = layout_action_bar.layoutParams
        params.height = DisplayUtil.getStatusBarHeight(this)
        layout_action_bar.layoutParams = params

        // Saved state wins over the intent, so a recreated activity resumes the ids it last held
        // rather than the ones it was launched with.
        if (savedInstanceState != null) {
            mExtensionModuleParam =
                savedInstanceState.getParcelable<ModuleParam>("extension_module_param") ?: ModuleParam()
            mVideoSeriesId = savedInstanceState.getInt("videoseries_id", Constant.PLACEHOLDER_VALUE_INT)
            mVideoSeasonId = savedInstanceState.getInt("videoseason_id", Constant.PLACEHOLDER_VALUE_INT)
            mVideoEpisodeId = savedInstanceState.getInt("videoepisode_id", Constant.PLACEHOLDER_VALUE_INT)
        } else {
            handIntent(intent)
        }

        val player = SimplePlayer(applicationContext, 1, true)
        simplePlayer = player
        // PlayerManager is subclassed only to chain its completion callback into this activity's
        // auto-advance logic.
        playerManager = object : PlayerManager(player) {
            override fun onPlayComplete(media: Media) {
                super.onPlayComplete(media)
                this@VideoEpisodeActivity.onPlayComplete()
            }
        }
        // Only the PLAYING and PAUSE states change the episode list's playing indicator; any other
        // state leaves it as it was.
        simplePlayer?.addPlayerEventListener(object : PlayerEventListenerAdapter() {
            override fun onPlayerStateChanged(playerState: String) {
                if (playerState == "PLAYING") {
                    mVideoPlayingEpisodeAdapter.updatePlaying(true)
                } else if (playerState == "PAUSE") {
                    mVideoPlayingEpisodeAdapter.updatePlaying(false)
                }
            }
        })


        playerManager?.run {
            mirrorPlayerView.setPlayerManager(this)
            setPlayMode(PlayMode.PLAYLIST_LOOP)
            setMediaRecordListener(this@VideoEpisodeActivity)
        }

        // The list adapters and the inner list must be wired before any data load, because the
        // load callbacks write straight into these adapters.
        initSeasonRecyclerView()

        initEpisodeRecyclerView()

        initRecommendRecyclerView()

        initEpisodeInnerRecyclerView()

        initVideoView()

        fetchRecommendsData()

        // Starts the chain: record lookup, then seasons and episodes, then detail and play.
        getVideoCache()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keys match the intent extras that handIntent reads, so both paths fill the same fields.
        outState.putParcelable("extension_module_param", mExtensionModuleParam)
        outState.putInt("videoseries_id", mVideoSeriesId)
        outState.putInt("videoseason_id", mVideoSeasonId)
        outState.putInt("videoepisode_id", mVideoEpisodeId)
    }

    /**
     * Reuses the existing player and reruns the recommendation and record lookups for the new ids;
     * getAllSeasonAndEpisodes clears the episode map before refilling it.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handIntent(intent)
        fetchRecommendsData()
        getVideoCache()

    }

    /**
     * A null intent or a missing extra falls back to an empty ModuleParam and the placeholder ids.
     */
    private fun handIntent(intent: Intent?) {
        mExtensionModuleParam =
            intent?.getParcelableExtra<ModuleParam>("extension_module_param") ?: ModuleParam()
        mVideoSeriesId = intent?.getIntExtra("videoseries_id", Constant.PLACEHOLDER_VALUE_INT)
            ?: Constant.PLACEHOLDER_VALUE_INT
        mVideoSeasonId = intent?.getIntExtra("videoseason_id", Constant.PLACEHOLDER_VALUE_INT)
            ?: Constant.PLACEHOLDER_VALUE_INT
        mVideoEpisodeId = intent?.getIntExtra("videoepisode_id", Constant.PLACEHOLDER_VALUE_INT)
            ?: Constant.PLACEHOLDER_VALUE_INT
        Log.d(
            TAG,
            "传入参数 mVideoSeriesId=$mVideoSeriesId mVideoSeasonId=$mVideoSeasonId mVideoEpisodeId=$mVideoEpisodeId"
        )
    }

    private fun initVideoView() {
        val playerView = mirrorPlayerView.playerView
        playerView?.run {
            initScreenType(this@VideoEpisodeActivity, mirrorPlayerView, 1)
            setVideoScreenChangeListener(object : SimplePlayerView.VideoScreenChangeListener {
                override fun onVideoScreenChanged(screenType: Int) {
                    // screen type 2 is full screen
                    val isFull = screenType == 2
                    // The inner episode list shows only in full screen and only while not
                    // mirroring to another device.
                    changeInnerPlayListVisible(isFull && !mirrorPlayerView.isInMirror)
                    changeMirrorButtonVisible(isFull)
                    initStateBar(isFull)
                }
            })
        }
    }

    /**
     * Plays the next episode of the current season, or the first episode of the next season
     * (wrapping to the first season) when the current season is finished.
     */
    fun onPlayComplete() {
        // Needs the episode map to be loaded; with no entry for the playing season nothing happens
        // and playback just stops advancing.
        val curEpisodesBySeasonId = mEpisode4SeasonIdMap.get(mVideoSeasonId)
        curEpisodesBySeasonId?.run {
            var curEpisodePosition = -1
            // The labelled run lets return@outside stop at the first match. Example: 5 episodes
            // with the current one at index 2 gives position 2, and episode index 3 plays next.
            kotlin.run outside@{ this.forEachIndexed { index, videoEpisodeBean ->
                if (videoEpisodeBean.episodeId == mVideoEpisodeId) {
                    curEpisodePosition = index
                    return@outside
                }
            } }
            // The last episode (index size-1) or an episode not found in the list falls through to
            // the season switch below.
            if (curEpisodePosition >= 0 && curEpisodePosition != this.size - 1) {
                mVideoEpisodeId = curEpisodesBySeasonId[curEpisodePosition + 1].episodeId
                getVideoEpisodeDetailAndPlay()
                return
            }
            val seasonBeans = mVideoPlayingSeasonAdapter.data
            // Yields -1 when the playing season is not in the season list; -1+1 then selects the
            // first season.
            val curSeasonPosition = kotlin.run {
                seasonBeans.forEachIndexed { index, videoSeasonBean ->
                    if (videoSeasonBean.seasonId == mVideoSeasonId) {
                        return@run index
                    }
                }
                return@run -1
            }
            // Example: seasons [10, 11, 12] with 12 playing gives position 2, which equals
            // dataCount-1, so play wraps to season 10.
            val nextSeasonId = if (mVideoPlayingSeasonAdapter.dataCount - 1 == curSeasonPosition) {
                seasonBeans[0].seasonId
            } else {
                seasonBeans[curSeasonPosition + 1].seasonId
            }
            // Preview and playing season are both moved, so the episode list and the playback
            // state name the same season before switchSeason plays its first episode.
            mPreviewVideoSeasonId = nextSeasonId
            mVideoSeasonId = mPreviewVideoSeasonId

            switchSeason(mPreviewVideoSeasonId, true)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Reapplies the bar and system UI state for the current screen type each time focus
        // changes.
        initStateBar()
    }

    override fun initStateBar() {
        super.initStateBar()
        // Screen type 2 is treated as full screen, as in the screen-change listener.
        initStateBar(mirrorPlayerView?.playerView?.screenType == 2)
    }

    /**
     * The status bar is always transparent with dark mode off; only the system UI is hidden or
     * shown.
     */
    fun initStateBar(isFullScreen: Boolean) {
        StatusBarCompat.setStatusBarDarkMode(this, false)
        StatusBarCompat.setStatusBarColor(this, Color.TRANSPARENT)
        if (isFullScreen) {
            SystemUIUtils.hideSystemUI(this)
        } else {
            SystemUIUtils.showSystemUI(this)
        }
    }

    /**
     * Set by getVideoCache; null when no record is found or the query fails.
     */
    var mVideoRecordLocal: VideoRecordLocal? = null
    private fun getVideoCache() {
        // With a known season the record is looked up for that season, otherwise at the series
        // level.
        val videoRecordLocalObservable = if (mVideoSeasonId > 0) {
            AppDatabase.getInstance(this).videoRecordDao().findRecordBySeason(
                UserManager.currentChildId, mVideoSeriesId,
                mVideoSeasonId
            )
        } else {
            AppDatabase.getInstance(this).videoRecordDao().findRecordBySeries(
                UserManager.currentChildId, mVideoSeriesId
            )
        }

        // Success and error both go on to getAllSeasonAndEpisodes, so a missing record only
        // changes where playback starts. On success the record's season replaces mVideoSeasonId.
        videoRecordLocalObservable.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : SingleObserver<VideoRecordLocal> {
                override fun onSuccess(t: VideoRecordLocal) {
                    Log.i(TAG, "videodb query success-->>$t")
                    mVideoSeasonId = t.seasonId
                    mPreviewVideoSeasonId = mVideoSeasonId
                    mVideoRecordLocal = t
                    getAllSeasonAndEpisodes()
                }

                // Disposal is left to bindUntilEvent(DESTROY).
                override fun onSubscribe(d: Disposable) {

                }

                override fun onError(e: Throwable) {
                    mVideoRecordLocal = null
                    Log.i(TAG, "videodb query fail-->>$e")
                    getAllSeasonAndEpisodes()
                }

            })
    }

    override fun onPause() {
        super.onPause()
        simplePlayer?.pause()
    }

    private fun initEpisodeInnerRecyclerView() {
        // Without a player view the inner list is never set up.
        val playerView = mirrorPlayerView.playerView ?: return

        rv_episode_inner = playerView.findViewById<RecyclerView>(R.id.rv_episode_inner)
        val episodeInnerView = rv_episode_inner
            ?.init(LinearLayoutManager(this, RecyclerView.HORIZONTAL, false), mVideoEpisodeInnerAdapter)

        episodeInnerView?.addItemDecoration(
            BaseItemDecoration.Builder().apply { setSpace(ConvertUtils.dp2px(12f)) }.build()
        )


        // Snaps the inner list so the first visible item aligns to the start edge.
        GravitySnapHelper(Gravity.START).attachToRecyclerView(episodeInnerView)


        // Clicking the episode already playing does nothing. The inner list holds the playing
        // season's episodes, so only the episode id changes.
        mVideoEpisodeInnerAdapter.setOnItemClickListener { adapter, view, position ->
            if (mVideoEpisodeInnerAdapter.getItem(position).episodeId != mVideoEpisodeId) {
                mVideoEpisodeId = mVideoEpisodeInnerAdapter.getItem(position).episodeId

                getVideoEpisodeDetailAndPlay()
            }
        }

    }

    private fun initSeasonRecyclerView() {
        rv_season.init(LinearLayoutManager(this, RecyclerView.HORIZONTAL, false), mVideoPlayingSeasonAdapter)
            .addItemDecoration(SimpleDivider(ConvertUtils.dp2px(5f)))

        // A season click only previews: switchSeason with isAuto false swaps the episode list, and
        // the playing season stays unchanged until an episode is picked.
        mVideoPlayingSeasonAdapter.setOnItemClickListener { adapter, view, position ->
            if (mVideoPlayingSeasonAdapter.getItem(position).seasonId != mPreviewVideoSeasonId) {
                mPreviewVideoSeasonId = mVideoPlayingSeasonAdapter.getItem(position).seasonId
                switchSeason(mPreviewVideoSeasonId, false)
            }
        }
    }

    private fun initEpisodeRecyclerView() {
        rv_episode.init(LinearLayoutManager(this, RecyclerView.HORIZONTAL, false), mVideoPlayingEpisodeAdapter)
            .run {
                // Item animations are off, so the repeated current and playing refreshes on this
                // list redraw without change animations.
                itemAnimator = null
                addItemDecoration(SimpleDivider(ConvertUtils.dp2px(6f)))
            }

        mVideoPlayingEpisodeAdapter.setOnItemClickListener { adapter, view, position ->
            if (mVideoPlayingEpisodeAdapter.getItem(position).episodeId != mVideoEpisodeId) {
                mVideoEpisodeId = mVideoPlayingEpisodeAdapter.getItem(position).episodeId
                // Picking from a previewed season makes that season the playing one.
                mVideoSeasonId = mPreviewVideoSeasonId

                // the inner play list only follows when it does not already show this season
                val episodeInnerAdapterCount =
                    mVideoPlayingEpisodeAdapter.data.any { it.episodeId == mVideoEpisodeInnerAdapter.currentVideoEpisodeId }
                // Example: if the inner list's current episode is not among the displayed
                // episodes, it still shows another season and is replaced with this one.
                if (!episodeInnerAdapterCount) {
                    mVideoEpisodeInnerAdapter.setData(mVideoPlayingEpisodeAdapter.data)
                    mVideoEpisodeInnerAdapter.notifyDataSetChanged()
                }

                getVideoEpisodeDetailAndPlay()
            }
        }
    }

    private fun initRecommendRecyclerView() {
        // Two-column grid of recommended series.
        rv_video_recommend.init(GridLayoutManager(this, 2), mVideoRecommendAdapter)
                .addItemDecoration(
                    BaseItemDecoration
                            .Builder()
                            .apply { setSpace(ConvertUtils.dp2px(12f)) }
                .build())

        tv_more.setOnClickListener {
            VideoSeriesActivity.start(this, mExtensionModuleParam)
        }

        // Opens the season page of the tapped series with the same module parameters.
        mVideoRecommendAdapter.setOnItemClickListener { adapter, view, position ->
            VideoSeasonActivity.start(this, mVideoRecommendAdapter.data[position], mExtensionModuleParam)
        }
    }

    /**
     * Shows the episodes of the given season; when [isAuto] is set, also plays its first episode.
     */
    private fun switchSeason(videoSeasonId: Int, isAuto: Boolean = true) {
        // A season with no cached entry, or an empty one, leaves everything unchanged.
        val episodesBySeasonId = mEpisode4SeasonIdMap.get(videoSeasonId)
        episodesBySeasonId?.run {
            if (this.isEmpty()) {
                return
            }
            // isAuto is true from onPlayComplete and false from a season click; the inner list
            // follows only when something is actually played.
            if (isAuto) {
                mVideoEpisodeId = this.get(0).episodeId
                getVideoEpisodeDetailAndPlay()

                mVideoEpisodeInnerAdapter.setData(this)
                mVideoEpisodeInnerAdapter.notifyDataSetChanged()
            }
            mVideoPlayingEpisodeAdapter.setData(this)
            mVideoPlayingEpisodeAdapter.notifyDataSetChanged()

            // Highlights the season whose episodes are now shown.
            mVideoPlayingSeasonAdapter.updateCurrentSeason(videoSeasonId)
        }
    }


    /**
     * seasonId -> episodes of that season
     */
    val mEpisode4SeasonIdMap: MutableMap<Int, List<VideoEpisodeBean>> = LinkedHashMap()

    /**
     * episodeId -> VideoEpisodeDetailBean
     */
    val mVideoDetails4EpisodeIdMap: MutableMap<Int, VideoEpisodeDetailBean?> = LinkedHashMap()

    /**
     * Loads the seasons of the series, then the episodes of every season one after another,
     * and finally plays the chosen episode.
     */
    private fun getAllSeasonAndEpisodes() {
        // Pairs each episode response with a season by position. This holds because concatMap
        // emits one response per season, in season order.
        var currentSeasonPostion: Int = 0
        ExtensionModel.extensionApi.videoSeasonList(mVideoSeriesId).compose(RxSchedulerHelper.io_main())
            .flatMap { seasonList ->
                mVideoPlayingSeasonAdapter.setData(seasonList.result)
                mVideoPlayingSeasonAdapter.notifyDataSetChanged()
                // Season choice, first match wins: an id already above zero, then the record's
                // season, then the first season returned, else -1.
                mVideoSeasonId = if (mVideoSeasonId > 0) {
                    mVideoSeasonId
                } else {
                    mVideoRecordLocal?.let {
                        it.seasonId
                    } ?: kotlin.run {
                        seasonList.result?.get(0)?.seasonId ?: -1
                    }
                }
                mPreviewVideoSeasonId = mVideoSeasonId

                // A series with no usable season throws into the error consumer, which only logs,
                // so nothing is played.
                if (mVideoSeasonId > 0) {
                } else {
                    throw Exception("该系列没有季数据")
                }

                RecyclerViewScollerHelper.smoothMoveToPosition(rv_season, mVideoPlayingSeasonAdapter.data.indexOfFirst {
                    it.seasonId == mVideoSeasonId
                })
                mVideoPlayingSeasonAdapter.updateCurrentSeason(mVideoSeasonId)


                seasonList.result.forEach {
                    Log.d(TAG, "seasonId=${it.seasonId} name=${it.name}")
                }
                // Cleared before the per-season responses arrive, so entries from an earlier
                // series or run do not survive.
                mEpisode4SeasonIdMap.clear()

                Observable.fromIterable(seasonList.result)
            }
            .observeOn(Schedulers.io())
            .concatMap {
                ExtensionModel.extensionApi.episodeList(it.seasonId)
            }
            .observeOn(AndroidSchedulers.mainThread())

            .subscribe(Consumer { t ->
                Log.d(TAG, "onNext t=${t?.result}")
                // Uses the position counter because the episode response is matched to its season
                // by order, not by id.
                cacheEpisodesBySeasonId(
                    mVideoPlayingSeasonAdapter.data.get(currentSeasonPostion).seasonId,
                    t?.result ?: listOf()
                )
                currentSeasonPostion++

            }, Consumer { t ->
                Log.d(TAG, "onError=$t")
            }, Action {
                Log.d(TAG, "Action 所有季以及对应的集获取完毕 mEpisode4SeasonIdMap=${mEpisode4SeasonIdMap}")

                // Runs once every season has its episodes; the playing season's list fills both
                // episode lists before the episode is chosen.
                val curEpisodesBySeasonId = mEpisode4SeasonIdMap.get(mVideoSeasonId)
                mVideoPlayingEpisodeAdapter.setData(curEpisodesBySeasonId)
                mVideoPlayingEpisodeAdapter.notifyDataSetChanged()
                mVideoEpisodeInnerAdapter.setData(curEpisodesBySeasonId)
                mVideoEpisodeInnerAdapter.notifyDataSetChanged()

                if (curEpisodesBySeasonId.isNullOrEmpty()) {
                    ToastUtil.toast(this, "暂无数据")
                } else {
                    if (mVideoEpisodeId > 0) {

                    } else {
                        // Episode choice: an id already above zero is kept; otherwise the record's
                        // episode is used unless it is -1, and the first episode is the fallback.
                        mVideoEpisodeId = if (mVideoRecordLocal != null) {
                            if (mVideoRecordLocal!!.episodeId == -1) {
                                curEpisodesBySeasonId[0].episodeId
                            } else {
                                mVideoRecordLocal?.episodeId!!
                            }
                        } else {
                            curEpisodesBySeasonId[0].episodeId
                        }
                    }
                    Log.d(
                        TAG,
                        "Action mVideoSeasonId=$mVideoSeasonId mVideoEpisodeId=$mVideoEpisodeId curEpisodesBySeasonId=$curEpisodesBySeasonId"
                    )

                    // resume from the saved position only when the recorded episode is played
                    val isPlayHistory = if (mVideoRecordLocal != null){
                        // Example: the record holds episode 42 and no episode was passed in, so 42
                        // is chosen and playback resumes at the record's positionMs. If episode 17
                        // was passed in instead, playback starts at 0.
                        mVideoEpisodeId == mVideoRecordLocal?.episodeId

                    }else{
                        false
                    }
                    val lastPosition = if (isPlayHistory){
                        mVideoRecordLocal?.positionMs ?: 0L
                    }else{
                        0L
                    }

                    getVideoEpisodeDetailAndPlay(lastPosition)
                }

            })
    }

    /**
     * A cached detail plays at once; otherwise the detail is fetched first. Either way the target
     * is mVideoEpisodeId.
     */
    private fun getVideoEpisodeDetailAndPlay(seetToPositionMs: Long = 0) {
        if (mVideoDetails4EpisodeIdMap.get(mVideoEpisodeId) != null) {
            val videoEpisodeDetailBean = mVideoDetails4EpisodeIdMap.get(mVideoEpisodeId)
            Log.d(TAG, "获取集详情数据缓存=${videoEpisodeDetailBean}")
            videoEpisodeDetailBean?.run {
                actionPlay(videoEpisodeDetailBean, seetToPositionMs)
            }
        } else {
            fetchEpisodeInfoAndPlay(seetToPositionMs)
        }
    }


    private fun fetchEpisodeInfoAndPlay(lastPosition: Long = 0) {
        // The requested id is captured so a response arriving after the user has moved to another
        // episode is dropped rather than played or cached.
        val requestedEpisodeId = mVideoEpisodeId
        ExtensionModel.getEpisodeDetail(requestedEpisodeId)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : ApiSubscriber<VideoEpisodeDetailBean>() {
                override fun onSuccess(t: VideoEpisodeDetailBean?) {
                    Log.d(TAG, "获取集详情数据接口=${t}")
                    if (requestedEpisodeId != mVideoEpisodeId) return
                    t?.run {
                        // The cache is keyed by mVideoEpisodeId, which equals requestedEpisodeId
                        // once the check above has passed.
                        cacheEpisodeDetailByEpisodeId(t)
                        actionPlay(t, lastPosition)
                    }
                }

                override fun onFail(throwable: Throwable) {
                    ToastUtil.toast(this@VideoEpisodeActivity, "获取数据失败")
                }

            })
    }

    /**
     * Updates the title and both highlights, scrolls each list to the playing episode when it is
     * present, starts playback at lastPosition, then reports the play.
     */
    fun actionPlay(videoEpisodeDetailBean: VideoEpisodeDetailBean, lastPosition: Long = 0) {
        tv_episode_video_title.text = videoEpisodeDetailBean.name.toString()
        mVideoPlayingEpisodeAdapter.updateCurrentEpisode(mVideoEpisodeId)
        mVideoEpisodeInnerAdapter.updateCurrentEpisode(mVideoEpisodeId)
        // Index of the playing episode in the episode list, or -1; the scroll below only runs when
        // it is found.
        val indexOfFirst = kotlin.run {
            mVideoPlayingEpisodeAdapter.data.forEachIndexed { index, videoEpisodeBean ->
                if (videoEpisodeBean.episodeId == mVideoEpisodeId) {
                    return@run index
                }
            }
            -1
        }
        if (indexOfFirst >= 0) {
            RecyclerViewScollerHelper.smoothMoveToPosition(rv_episode,
                kotlin.run {
                    mVideoPlayingEpisodeAdapter.data.forEachIndexed { index, videoEpisodeBean ->
                        if (videoEpisodeBean.episodeId == mVideoEpisodeId) {
                            return@run index
                        }
                    }
                    -1
                })
        }
        // Same search in the inner list, which may hold a different season's episodes.
        val indexOfFirst1 = kotlin.run {
            mVideoEpisodeInnerAdapter.data.forEachIndexed { index, videoEpisodeBean ->
                if (videoEpisodeBean.episodeId == mVideoEpisodeId) {
                    return@run index
                }
            }
            -1
        }
        if (indexOfFirst1 >= 0) {
            rv_episode_inner?.run {
                RecyclerViewScollerHelper.smoothMoveToPosition(this,
                    kotlin.run {
                        mVideoEpisodeInnerAdapter.data.forEachIndexed { index, videoEpisodeBean ->
                            if (videoEpisodeBean.episodeId == mVideoEpisodeId) {
                                return@run index
                            }
                        }
                        -1
                    })
            }
        }
        // Positions are in milliseconds, matching the record's positionMs.
        playerManager?.playMedia(videoEpisodeDetailBean.toMedia(), false, lastPosition)
        // Reported on every play request; a successful report posts ExtensionVideoWatched on the
        // default EventBus.
        uploadTrigger()
    }

    private fun uploadTrigger() {

        ExtensionModel.triggerVideoPlay(mVideoEpisodeId, mExtensionModuleParam.moduleId)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : ApiSubscriber<Any>(){
                override fun onSuccess(t: Any?) {
                    EventBus.getDefault().post(ExtensionVideoWatched())
                }

            })
    }

    /**
     * Back closes the device drawer first, then leaves full screen, and only then releases the
     * player and finishes.
     */
    override fun onBackPressed() {
        if (mirrorPlayerView.isDrawerOpen()) {
            mirrorPlayerView.hideChooseDevice()
            return
        }

        val playerView = mirrorPlayerView.playerView
        if (playerView?.screenType == 2) {
            playerView?.showNormalScreen(this@VideoEpisodeActivity)
            return
        }
        onExitPage()
        super.onBackPressed()
    }

    private fun onExitPage() {
        // The null check and the reset make release happen once, although both back navigation and
        // onDestroy call this.
        if (playerManager != null) {
            mirrorPlayerView.release()
            simplePlayer?.pause(true)
            playerManager?.release()
            playerManager = null
        }
    }

    /**
     * The first non-empty list for a season is kept; an empty one can still be replaced.
     */
    fun cacheEpisodesBySeasonId(videoSeasonId: Int, videoEpisodes: List<VideoEpisodeBean>) {
        val curEpisodesBySeasonId = mEpisode4SeasonIdMap.get(videoSeasonId)
        if (curEpisodesBySeasonId.isNullOrEmpty()) {
            mEpisode4SeasonIdMap.put(videoSeasonId, videoEpisodes)
        }
    }

    /**
     * Keyed by the current episode id, not by an id inside the bean; the first non-null detail is
     * kept.
     */
    fun cacheEpisodeDetailByEpisodeId(videoEpisodeDetailBean: VideoEpisodeDetailBean) {
        val curVideoEpisodeDetailBean = mVideoDetails4EpisodeIdMap.get(mVideoEpisodeId)
        if (curVideoEpisodeDetailBean == null) {
            mVideoDetails4EpisodeIdMap.put(mVideoEpisodeId, videoEpisodeDetailBean)
        }
    }

    companion object {
        /**
         * A null season or episode id is stored as a null extra, and handIntent then reads it back
         * as the placeholder.
         */
        fun start(
            context: Context,
            videoSeriesId: Int,
            videoSeasonId: Int?,
            videoEpisodeId: Int? = -1,
            moduleParam: ModuleParam
        ) {
            val intent = Intent(context, VideoEpisodeActivity::class.java)
            intent.putExtra("videoseries_id", videoSeriesId)
            intent.putExtra("videoseason_id", videoSeasonId)
            intent.putExtra("videoepisode_id", videoEpisodeId)
            intent.putExtra("extension_module_param", moduleParam)
            context.startActivity(intent)
        }
    }

    private fun fetchRecommendsData() {
        // Asks for 4 recommended series related to this series within the module.
        ExtensionModel.getVideoSeriesRecommendList(mVideoSeriesId, 4, mExtensionModuleParam.moduleId)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : ApiSubscriber<List<VideoSeriesBean>>() {
                override fun onSuccess(t: List<VideoSeriesBean>?) {
                    // An empty or null result leaves the recommendation section hidden.
                    if (t.isNullOrEmpty())
                        return
                    switchVisible(layout_recommend, true)
                    mVideoRecommendAdapter.setData(t)
                    mVideoRecommendAdapter.notifyDataSetChanged()
                }

                override fun onLoadFinish() {
                    super.onLoadFinish()
                    // Runs after success or failure, so the adapter always stops offering more
                    // loading.
                    mVideoRecommendAdapter.NoMoreLoad()
                }

            })
    }

    /**
     * Called by the player with its progress record for the media; the save targets the current
     * episode ids.
     */
    override fun onSaveMediaRecord(media: Media, record: MediaRecord) {
        cacheVideo(record)
    }

    private fun cacheVideo(record: MediaRecord) {
        // Writes only once the current episode's details are cached, because the season id comes
        // from that detail bean. The position comes from the player's record.
        if (mVideoDetails4EpisodeIdMap.get(mVideoEpisodeId) != null) {
            val videoEpisodeDetailBean = mVideoDetails4EpisodeIdMap.get(mVideoEpisodeId)

            val curPosition = record.position
            AppDatabase.getInstance(this@VideoEpisodeActivity).videoRecordDao()
                .insert(
                    UserManager.currentChildId,
                    mVideoSeriesId,
                    videoEpisodeDetailBean!!.seasonId,
                    mVideoEpisodeId,
                    curPosition
                ).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : CompletableObserver {
                    override fun onComplete() {
                        Log.i(
                            TAG,
                            "videodb insert success mVideoSeriesId=$mVideoSeriesId mVideoSeasonId=$mVideoSeasonId mVideoEpisodeId=$mVideoEpisodeId playPosition=${curPosition}"
                        )
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onError(e: Throwable) {
                        Log.i(TAG, "videodb insert fail-->>$e")
                    }

                })

        }

    }

    /**
     * Releases the player if back navigation has not already done so.
     */
    override fun onDestroy() {
        super.onDestroy()
        onExitPage()
    }
}
