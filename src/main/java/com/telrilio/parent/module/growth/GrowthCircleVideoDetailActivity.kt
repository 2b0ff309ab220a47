/*
 * Shows growth-circle videos in a full-screen pager that swipes vertically and plays whichever
 * page comes into view. It opens in one of two modes. Through start, it gets a page of results as
 * JSON and keeps paging through GrowthCircleModel.getDatas when the user pulls up. Through
 * startOneItem, it fetches one video by id and turns paging off. Like taps wait in a delayed
 * LikeChangRunnable on a main-thread handler before they reach GrowthCircleModel.changeVideoLike.
 * On destroy, records whose like or play count changed are sent as JSON over
 * GrowthCircleMethodChannel.
 */
package com.telrilio.parent.module.growth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.commonlib.share.ShareManager
import com.telrilio.library_buildconfigprovider.PickResourceHelper
import com.telrilio.parent.R
import com.telrilio.parent.flutter.GrowthCircleMethodChannel
import com.telrilio.parent.module.growth.bean.GrowthCircleVideoRecord
import com.telrilio.parent.module.growth.bean.GrowthCircleVideosBean
import com.telrilio.parent.module.growth.model.GrowthCircleModel
import com.melmemex.http.HttpResult
import com.melmemex.http.transformer.RxSchedulerHelper
import com.melmemex.statusbar.StatusBarCompat
import com.melmemex.utils.SystemUIUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener
import com.trello.rxlifecycle2.android.ActivityEvent
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.Observable

class GrowthCircleVideoDetailActivity : BaseActivity() {
    companion object {
        /**
         * Kept in the companion rather than in the Intent, so the activity reads whatever the most
         * recent start call stored.
         */
        private var jsonStr: String = ""
        /**
         * Non-Activity contexts need FLAG_ACTIVITY_NEW_TASK for startActivity to launch from
         * outside a task.
         */
        fun start(context: Context, jsonStr: String) {
            Companion.jsonStr = jsonStr
            val intent = Intent(context, GrowthCircleVideoDetailActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * The id travels as an Intent extra, and its presence makes initData take the single-video
         * path.
         */
        fun startOneItem(context: Context, starVideoId: String) {
            val intent = Intent(context, GrowthCircleVideoDetailActivity::class.java)
            intent.putExtra("starVideoId", starVideoId)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Null or blank for activities opened through start, which makes initData parse the companion
     * JSON instead.
     */
    private val starVideoId: String? by lazy {
        intent?.getStringExtra("starVideoId")
    }

    private val shareDialog: GrowthCircleShareDialog by lazy {
        GrowthCircleShareDialog.newInstance()
    }
    /**
     * Holds the next page to request. It starts from the JSON's current page plus one, and each
     * successful loadMore increments it.
     */
    private var pageNum = 1
    private var pageSize = 20
    /**
     * Passed to getDatas to select the list. It becomes true when the JSON's type is 0.
     */
    private var isLevelS = true
    /**
     * Index of the video to show first, taken from the JSON's index. It stays -1 in single-video
     * mode.
     */
    private var selectPosition = -1
    /**
     * Marks the first onPageSelected call, which may redirect to selectPosition instead of
     * playing.
     */
    private var firstSelected = true
    private val handler = Handler(Looper.getMainLooper())
    private val videoDetailAdapter: GrowthCircleVideoDetailAdapter by lazy {
        // Handles clicks inside a page. The lambda receives the clicked view, the adapter's list
        // and the index of the tapped record.
        GrowthCircleVideoDetailAdapter { view, datas, i, view1 ->
            datas?.run {
                this[i]?.run {
                    when (view.id) {
                        com.english.speakstreet.R.id.vLike -> {
                            // Within this block the receiver is the tapped record, so starVideoId
                            // and the share fields below are the record's properties.
                            likeChangRunnable?.run {
                                //即时更新数据
                                handler.removeCallbacks(this)
                                // If the pending change belongs to another video, it is run right
                                // away so it is not lost. If it belongs to the same video, it is
                                // dropped and replaced. For example, tapping like three times on
                                // video A within a second sends only the last change.
                                if (starVideoId != itemBean.starVideoId) {
                                    run()
                                }
                            }
                            // The new change is sent only after one second without another like
                            // tap.
                            val runnable = LikeChangRunnable(this)
                            likeChangRunnable = runnable
                            handler.postDelayed(runnable, 1000)
                        }
                        com.english.speakstreet.R.id.vShare -> {
                            // The listener is replaced on each tap, so the dialog always shares
                            // the record tapped most recently.
                            shareDialog.onShareListener = (object : GrowthCircleShareDialog.OnShareListener {
                                override fun onShare(platform: SHARE_MEDIA) {
                                    ShareManager.shareWebPage(
                                        this@GrowthCircleVideoDetailActivity,
                                        name,
                                        intro,
                                        shareUrl,
                                        coverUrl,
                                        PickResourceHelper.getLogo(),
                                        platform,
                                        "VIDEO"
                                    )
                                }
                            })
                            shareDialog.show(supportFragmentManager, "StudentReportShareDialog")
                        }
                    }
                }
            }
        }
    }

    /**
     * Read by the load-more listener. When false, pulling up only shows the no-more toast.
     */
    private fun setEnableLoadMore(canLoadMore: Boolean) {
        this.canLoadMore = canLoadMore
    }

    /**
     * Nested, not inner, so it holds only the record it was built with and no reference to the
     * activity.
     */
    class LikeChangRunnable(val itemBean: GrowthCircleVideoRecord) : Runnable {
        override fun run() {
            GrowthCircleModel.changeVideoLike(itemBean)
        }
    }

    /**
     * The most recent scheduled like change. It is kept so the next tap can cancel or flush it.
     */
    internal var likeChangRunnable: LikeChangRunnable? = null


    override fun initStateBar() {
        super.initStateBar()
        // Draws the layout under a transparent status bar with light icons, which suits
        // full-screen video.
        SystemUIUtils.setLayoutFullScreen(this)
        StatusBarCompat.setStatusBarDarkMode(this, false)
        StatusBarCompat.setStatusBarColor(this, Color.TRANSPARENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_growth_circle)
        initView()
        initData()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }

        findViewById<ViewPager2>(R.id.vpItem).run {
            orientation = ViewPager2.ORIENTATION_VERTICAL
            adapter = videoDetailAdapter
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Pages are indexed from 0, so a target of 0 needs no jump. For example, with
                    // index 5 the pager first reports 0, jumps to 5 without animation, and that
                    // second callback plays page 5.
                    if (firstSelected) {
                        firstSelected = false
                        //首次选中且初始位置不同时，先跳转到初始位置
                        if (selectPosition > 0 && selectPosition != position) {
                            // Posted so the jump happens after the current callback and layout
                            // have finished.
                            findViewById<ViewPager2>(R.id.vpItem).post {
                                findViewById<ViewPager2>(R.id.vpItem)
                                    ?.setCurrentItem(selectPosition, false)
                            }
                            return
                        }
                    }
                    // Playback starts on the next frame, once the selected page's view holder is
                    // in place.
                    findViewById<ViewPager2>(R.id.vpItem).post {
                        videoDetailAdapter.play(position)
                    }
                }
            })
        }
        findViewById<SmartRefreshLayout>(R.id.swipeRefresh).run {
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                // Pulling down never reloads. It ends the refresh and shows a no-more toast.
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    refreshLayout.finishRefresh()
                    ToastUtils.showShort("没有更多了哦～")
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // loadMore finishes the footer itself in onLoadFinish. This branch has to
                    // finish it directly.
                    if (canLoadMore) {
                        loadMore()
                    } else {
                        refreshLayout.finishLoadMore()
                        ToastUtils.showShort("没有更多了哦～")
                    }
                }
            })
            setOnMultiListener(object : SimpleMultiListener() {
                override fun onStateChanged(
                    refreshLayout: RefreshLayout,
                    oldState: RefreshState,
                    newState: RefreshState
                ) {
                    super.onStateChanged(refreshLayout, oldState, newState)
                    // Fires every time the layout returns to idle, including after a pull-down
                    // ends or finishLoadMore in loadMore runs.
                    if (newState == RefreshState.None) {
                        //复位刷新操作,滑动切换
                        videoDetailAdapter.upPreData()
                    }
                }
            })
        }
    }

    private var canLoadMore: Boolean = true


    /**
     * Requests the page at pageNum from the same list the JSON came from, and adds its records
     * through preAddData.
     */
    fun loadMore() {
        GrowthCircleModel.getDatas(isLevelS, pageNum, pageSize).compose(RxSchedulerHelper.io_main())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : ApiSubscriber<GrowthCircleVideosBean>() {
                override fun onLoadFinish() {
                    super.onLoadFinish()
                    // Runs after the request finishes, so the footer is released whether the
                    // request succeeded or failed.
                    findViewById<SmartRefreshLayout>(R.id.swipeRefresh).finishLoadMore()
                }

                override fun onSuccess(bean: GrowthCircleVideosBean?) {
                    bean?.run {
                        // After the server reports the last page, later pulls only show the toast.
                        setEnableLoadMore(!isLastPage)
                        videoDetailAdapter.preAddData(records ?: arrayListOf())
                        // Incremented only on a non-null result, so a failed or empty response
                        // retries the same page next time.
                        pageNum++
                    }
                }
            })
    }

    private fun initData() {
        // Checks which launch path was used: a blank id means start supplied a JSON page.
        if (starVideoId.isNullOrBlank()) {
            val test =
                Observable.create<HttpResult<GrowthCircleVideosBean>> {
                    val videosBean = GsonUtils.fromJson(
                        jsonStr,
                        GrowthCircleVideosBean::class.java
                    )
                    // Wraps the parsed JSON in a 200 result so it can go through ApiSubscriber,
                    // the same handler as network responses.
                    it.onNext(HttpResult(200, "", videosBean))
                }.compose(RxSchedulerHelper.io_main())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
            test.subscribe(object : ApiSubscriber<GrowthCircleVideosBean>(getProgressDialog(false)) {
                override fun onSuccess(bean: GrowthCircleVideosBean) {
                    selectPosition = bean.index
                    pageNum = bean.current
                    pageSize = bean.size
                    isLevelS = bean.type == 0
                    // For example, current 2 of 5 pages allows loading more, and pageNum then
                    // becomes 3. Current 5 of 5 disables it.
                    setEnableLoadMore(pageNum < bean.pages)
                    videoDetailAdapter.resetData(bean.records ?: arrayListOf())
                    pageNum++
                }
            })
        } else {
            // Single-video mode never pages.
            setEnableLoadMore(false)
            GrowthCircleModel.getVideoDetail(starVideoId!!)
                .compose(RxSchedulerHelper.io_main())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ApiSubscriber<GrowthCircleVideoRecord>(getProgressDialog(false)) {
                    override fun onSuccess(bean: GrowthCircleVideoRecord?) {
                        // A null bean also counts as blank here. Reaching the else branch
                        // therefore means bean is non-null with a URL.
                        if (bean?.videoUrl.isNullOrBlank()) {
                            // The empty overlay consumes every touch, so the pager underneath
                            // cannot be swiped.
                            findViewById<ConstraintLayout>(R.id.clEmpty).setOnTouchListener {
                                _: View, _: MotionEvent ->
                                true
                            }
                            findViewById<ConstraintLayout>(R.id.clEmpty).visibility = View.VISIBLE
                        } else {
                            videoDetailAdapter.resetData(arrayListOf(bean!!))
                        }
                    }
                })
        }
    }

    override fun onStart() {
        super.onStart()
        // Forwards visibility changes to the playing page only, through the adapter's current view
        // holder.
        videoDetailAdapter.currentViewHolder?.onStart()
    }

    override fun onStop() {
        super.onStop()
        videoDetailAdapter.currentViewHolder?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only records whose play count or like flag changed are sent under changeLikeStateIds, as
        // JSON.
        GrowthCircleMethodChannel.invokeMethod(
            "changeLikeStateIds",
            GsonUtils.toJson(videoDetailAdapter.datas.filter { it.playCountChange || it.likeFlagChange })
        )
    }
}
