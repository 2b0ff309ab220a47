/*
 * Shows a module's video section as one vertical list made of up to three typed sections: banners
 * (type 1), watch history (type 2) and a paged category list (type 3). Each section is one
 * VideoSeriesEntity in the adapter's data. Every load-more callback sends all three requests. Each
 * success handler then does one of three things: removes its section when the response is empty,
 * appends a new entity when the section is absent, or refills the existing entity's list in place,
 * and then redraws. Because a new section is appended, sections appear in the order their first
 * responses arrive. Pull-to-refresh restarts from the first page. An ExtensionVideoWatched event
 * reloads only the history section.
 */
package com.telrilio.parent.module.extension

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.parent.R
import com.telrilio.parent.common.Constant
import com.telrilio.parent.common.networkApi.BasePageListResponse
import com.telrilio.parent.event.ExtensionVideoWatched
import com.telrilio.parent.module.extension.adapter.VideoSeriesNewAdapter
import com.telrilio.parent.module.extension.bean.ModuleParam
import com.telrilio.parent.module.extension.bean.VideoSeriesBean
import com.telrilio.parent.module.extension.bean.VideoSeriesEntity
import com.telrilio.parent.module.extension.bean.VideoWatchHistoryBean
import com.telrilio.parent.module.extension.model.ExtensionModel
import com.telrilio.parent.utils.init
import com.telrilio.parent.utils.RecyclerViewScollerHelper
import com.melmemex.widget.BaseItemDecoration
import com.melmemex.widget.SwipeLayout
import com.melmemex.widget.recycler.LoadMoreRecycler
import com.trello.rxlifecycle2.android.ActivityEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class VideoSeriesActivity : BaseActivity() {

    /**
     * Read lazily from the extra key that start() writes; when the extra is absent, a default
     * ModuleParam is used, so later reads of moduleId and moduleName never see a null param.
     */
    private val mModuleParam by lazy {
        intent?.getParcelableExtra<ModuleParam>("extension_module_param") ?: ModuleParam()
    }

    /**
     * Created on first access in initRecyclerView; building it also triggers the lazy read of
     * mModuleParam.
     */
    val mVideoSeriesNewAdapter: VideoSeriesNewAdapter by lazy {
        VideoSeriesNewAdapter(mModuleParam)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithCenterToolbar(R.layout.layout_recyclerview_basic_white)
        // Registration lets onReceiveEvent receive ExtensionVideoWatched posts while this activity
        // is registered.
        EventBus.getDefault().register(this)
        setCenterTitle(mModuleParam.moduleName)
        initRecyclerView()
    }

    private fun initRecyclerView() {
        // The decoration adds 16dp, converted to pixels, at the list edges and between rows.
        findViewById<LoadMoreRecycler>(R.id.recyclerView).init(LinearLayoutManager(this), mVideoSeriesNewAdapter)
            .addItemDecoration(
                BaseItemDecoration.Builder().apply {
                    setEdgeSpace(ConvertUtils.dp2px(16f))
                    setSpace(ConvertUtils.dp2px(16f))
                }.build()
            )

        // A tap on a row's album view opens the season screen for the first banner entry of that
        // row; if there is no item at the position, the listener returns false.
        mVideoSeriesNewAdapter.setOnItemChildClickListener { _, view, position ->
            val seriesEntity = mVideoSeriesNewAdapter.getItem(position) ?: return@setOnItemChildClickListener false
            when (view.id) {
                com.english.speakstreet.R.id.iv_video_banner_album -> {
                    // 专辑
                    seriesEntity.bannerData?.firstOrNull()?.let {
                        VideoSeasonActivity.start(this@VideoSeriesActivity, it, mModuleParam)
                    }
                }
            }
            true
        }

        mVideoSeriesNewAdapter.setOnInnerChildClickListener { _, innerView, position, childrenPos ->
            val seriesEntity = mVideoSeriesNewAdapter.getItem(position) ?: return@setOnInnerChildClickListener false
            // childrenPos indexes the inner list of the tapped row: bannerData for type 1 and
            // historyData for type 2. A type 3 row matches no branch but the listener still
            // returns true.
            when (seriesEntity.type) {
                1 -> {
                    // 专辑
                    seriesEntity.bannerData?.get(childrenPos)?.let {
                        VideoSeasonActivity.start(this@VideoSeriesActivity, it, mModuleParam)
                    }
                }
                2 -> {
                    // 历史观看记录
                    VideoEpisodeActivity.start(
                        this,
                        seriesEntity.historyData?.get(childrenPos)?.seriesId ?: 0,
                        seriesEntity.historyData?.get(childrenPos)?.seasonId,
                        seriesEntity.historyData?.get(childrenPos)?.episodeId,
                        mModuleParam
                    )
                }
            }
            true
        }

        // Only the category request uses the page number; every page load, including the first,
        // also refetches banners and history.
        findViewById<LoadMoreRecycler>(R.id.recyclerView).setLoadMoreListener { page ->
            getVideoListData(page)
            getBannerData()
            getVideoHistoryData()
        }

        findViewById<SwipeLayout>(R.id.swipeLayout).setOnRefreshListener(object : SwipeLayout.OnRefreshListener {
            override fun onRefresh() {
                // Restarting at the first page fires the load-more listener above, so all three
                // sections reload; the spinner is stopped in the category request's onLoadFinish.
                findViewById<LoadMoreRecycler>(R.id.recyclerView).getFirstPage(false)
            }
        })

        findViewById<LoadMoreRecycler>(R.id.recyclerView).getFirstPage()
    }

    @Subscribe
    fun onReceiveEvent(watchedEvent: ExtensionVideoWatched) {
        // For example, when an episode is reported as watched, only the type 2 section reloads,
        // and then the list scrolls back to the top.
        getVideoHistoryData()
    }

    /**
     * 获取系列类型的分类
     */
    private fun getVideoListData(page: Int) {
        // Uses the shared default page size and the module id from the intent.
        ExtensionModel.getVideoSeriesList(page, Constant.DEFAULT_PAGESIZE, mModuleParam.moduleId)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : ApiSubscriber<BasePageListResponse<VideoSeriesBean>>() {
                override fun onSuccess(t: BasePageListResponse<VideoSeriesBean>?) {
                    // An empty or null record list removes the whole type 3 section rather than
                    // leaving an empty row.
                    if (t?.records.isNullOrEmpty()) {
                        mVideoSeriesNewAdapter.removeDataByType(3)
                    } else {
                        if (mVideoSeriesNewAdapter.getDataByType(3) == null) {
                            mVideoSeriesNewAdapter.data.add(
                                VideoSeriesEntity(3, videoCategoryData = t?.records as MutableList<VideoSeriesBean>)
                            )
                        } else {
                            // The existing list is cleared before it is refilled, so the section
                            // holds only the records from the latest page response.
                            mVideoSeriesNewAdapter.getDataByType(3)?.videoCategoryData?.clear()
                            mVideoSeriesNewAdapter.getDataByType(3)?.videoCategoryData?.addAll(
                                t?.records ?: ArrayList()
                            )
                        }
                    }
                    mVideoSeriesNewAdapter.notifyDataChanged()
                }

                // After this request finishes, the refresh spinner is stopped and the adapter's
                // NoMoreLoad is called; the banner and history requests do neither.
                override fun onLoadFinish() {
                    super.onLoadFinish()
                    findViewById<SwipeLayout>(R.id.swipeLayout).setRefreshing(false)
                    mVideoSeriesNewAdapter.NoMoreLoad()
                }
            })
    }

    /**
     * 获取banner
     */
    private fun getBannerData() {
        // Same remove, append or refill pattern as the category list, keyed to type 1, with no
        // paging.
        ExtensionModel.getVideoBannerList(mModuleParam.moduleId)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : ApiSubscriber<List<VideoSeriesBean>>() {
                override fun onSuccess(t: List<VideoSeriesBean>?) {
                    if (t.isNullOrEmpty()) {
                        mVideoSeriesNewAdapter.removeDataByType(1)
                    } else {
                        if (mVideoSeriesNewAdapter.getDataByType(1) == null) {
                            mVideoSeriesNewAdapter.data.add(
                                VideoSeriesEntity(1, bannerData = t as MutableList<VideoSeriesBean>)
                            )
                        } else {
                            mVideoSeriesNewAdapter.getDataByType(1)?.bannerData?.clear()
                            mVideoSeriesNewAdapter.getDataByType(1)?.bannerData?.addAll(t)
                        }
                    }
                    mVideoSeriesNewAdapter.notifyDataChanged()
                }
            })
    }

    /**
     * 获取历史记录
     */
    private fun getVideoHistoryData() {
        // Called on each page load and on each watched event; keyed to type 2.
        ExtensionModel.getVideoHistoryList(mModuleParam.moduleId)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : ApiSubscriber<List<VideoWatchHistoryBean>>() {
                override fun onSuccess(t: List<VideoWatchHistoryBean>?) {
                    if (t.isNullOrEmpty()) {
                        mVideoSeriesNewAdapter.removeDataByType(2)
                    } else {
                        if (mVideoSeriesNewAdapter.getDataByType(2) == null) {
                            mVideoSeriesNewAdapter.data.add(
                                VideoSeriesEntity(2, historyData = t as MutableList<VideoWatchHistoryBean>)
                            )
                        } else {
                            mVideoSeriesNewAdapter.getDataByType(2)?.historyData?.clear()
                            mVideoSeriesNewAdapter.getDataByType(2)?.historyData?.addAll(t)
                        }
                    }
                    mVideoSeriesNewAdapter.notifyDataChanged()
                    // Whenever the adapter holds any rows after a history update, the list
                    // smoothly scrolls back to position 0.
                    if (mVideoSeriesNewAdapter.dataCount > 0) {
                        RecyclerViewScollerHelper.smoothMoveToPosition(findViewById<LoadMoreRecycler>(R.id.recyclerView), 0)
                    }
                }
            })
    }

    companion object {
        /**
         * Puts moduleParam under the same extra key that mModuleParam reads, so the new screen
         * gets its title and module id.
         */
        fun start(context: Context, moduleParam: ModuleParam) {
            val intent = Intent(context, VideoSeriesActivity::class.java)
            intent.putExtra("extension_module_param", moduleParam)
            context.startActivity(intent)
        }
    }

}
