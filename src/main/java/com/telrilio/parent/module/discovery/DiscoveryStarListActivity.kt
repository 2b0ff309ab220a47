/*
 * Builds one scrolling page of video sections: a banner carousel, recent works, a works grid, and
 * two random picks each from the idea and effect categories. Each section is one DiscoveryEntity
 * in the shared adapter, found by its DiscoveryType. Start-up and pull-to-refresh fire the same
 * five independent requests. Each success handler removes its section, appends a new one or
 * refills the existing list in place, then redraws the adapter. A new section goes to the end of
 * the adapter's data, so on first load the order follows the order in which responses arrive.
 */
package com.telrilio.parent.module.discovery

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.parent.R
import com.telrilio.parent.common.networkApi.BasePageListResponse
import com.telrilio.parent.event.DiscoveryVideoWatched
import com.telrilio.parent.module.discovery.adapter.DiscoveryAdapter
import com.telrilio.parent.module.discovery.bean.DiscoveryEntity
import com.telrilio.parent.module.discovery.bean.DiscoveryVideoBean
import com.telrilio.parent.module.discovery.bean.StarWorksVideoBean
import com.telrilio.parent.module.discovery.model.DiscoveryModel
import com.telrilio.parent.utils.init
import com.telrilio.parent.widget.BetterRecyclerView
import com.melmemex.utils.SimpleDivider
import com.melmemex.widget.SwipeLayout
import com.trello.rxlifecycle2.android.ActivityEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 发现明星作品列表
 */

class DiscoveryStarListActivity : BaseActivity() {

    companion object {
        /**
         * Starts the page with no extras; nothing needs to be passed in, because every section is
         * fetched on creation.
         */
        fun start(context: Context) {
            val starListActivity = Intent(context, DiscoveryStarListActivity::class.java)
            context.startActivity(starListActivity)
        }
    }

    /**
     * The single adapter shared by every handler below, holding at most one entity per
     * DiscoveryType because each loader checks getDataByType before adding; lazy so it exists
     * before initRecyclerView attaches it.
     */
    private val mDiscoveryStarListAdapter by lazy { DiscoveryAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before any request starts, so a DiscoveryVideoWatched posted while this page
        // is alive reaches onDiscoveryVideoWatched.
        EventBus.getDefault().register(this)
        // The layout must provide the recyclerView and swipeLayout ids that initRecyclerView and
        // getStarPageDatas look up.
        setContentViewWithCenterToolbar(R.layout.layout_better_recyclerview_white)
        setCenterTitle("明星作品")
        initRecyclerView()
        // The five loads run concurrently with no dependency between them; each one touches only
        // its own section type.
        getStarBannerData()
        getStarRecentData()
        // Requests page 1 with a size of 1000, so the works grid is filled by one response and no
        // further page is requested.
        getStarPageDatas(1, 1000)
        getIdeaRandomList()
        getEffectRandomList()

    }

    /**
     * Updates the play count shown for a watched video. find takes the first item whose
     * starVideoId matches, sets its playCount to event.viewCount and redraws that section's row.
     * Only the banner and works sections are searched, and a missing section or an unmatched id
     * leaves everything unchanged.
     */
    @Subscribe
    fun onDiscoveryVideoWatched(event: DiscoveryVideoWatched) {
        //明星作品-轮播
        mDiscoveryStarListAdapter.getDataByType(DiscoveryType.STAR_BANNER)
                ?.starVideoBannerDatas?.find {
            it.starVideoId == event.starVideoId
        }?.apply {
            playCount = event.viewCount
            // The whole carousel is one adapter row, so the row index of the banner section is
            // refreshed rather than a single video.
            mDiscoveryStarListAdapter.notifyItemChanged(mDiscoveryStarListAdapter.getDataIndexByType(DiscoveryType.STAR_BANNER))
        }

        //明星作品-推荐作品
        mDiscoveryStarListAdapter.getDataByType(DiscoveryType.STAR_WORKS)
                ?.starVideoDatas?.find {
            it.starVideoId == event.starVideoId
        }?.apply {
            playCount = event.viewCount
            mDiscoveryStarListAdapter.notifyItemChanged(mDiscoveryStarListAdapter.getDataIndexByType(DiscoveryType.STAR_WORKS))
        }
    }

    /**
     * Attaches the adapter, wires item taps and the "more" buttons, and hooks pull-to-refresh to
     * the same five loads as onCreate.
     */
    private fun initRecyclerView() {
        val recyclerView = findViewById<BetterRecyclerView>(R.id.recyclerView)
        recyclerView.init(LinearLayoutManager(this), mDiscoveryStarListAdapter)
                .addItemDecoration(SimpleDivider(ConvertUtils.dp2px(20f), false, true))
        // index is the adapter row (the section) and childIndex is the position inside that
        // section's own video list, so each branch reads the list that belongs to the tapped
        // section's type.
        mDiscoveryStarListAdapter.setOnInnerChildClickListener { adapter, view, index, childIndex ->
            val item = mDiscoveryStarListAdapter.getItem(index)
            item?.apply {
                when (this.type) {
                    // Banner and recent items open the player with STAR_WORKS rather than their
                    // own type, so the player handles them the same way as works-grid videos.
                    DiscoveryType.STAR_BANNER -> {
                        this.starVideoBannerDatas?.let {
                            DiscoveryVideoPlayActivity.start(
                                    this@DiscoveryStarListActivity,
                                    this.starVideoBannerDatas!![childIndex].starVideoId,
                                    DiscoveryType.STAR_WORKS)
                        }
                    }

                    // Idea and effect videos are DiscoveryVideoBean items, so they pass
                    // discoveryVideoId and the section's own type instead of a starVideoId.
                    DiscoveryType.EDUCATION_IDEA -> {
                        this.ideaVideoDatas?.let {
                            DiscoveryVideoPlayActivity.start(
                                    this@DiscoveryStarListActivity,
                                    this.ideaVideoDatas!![childIndex].discoveryVideoId,
                                    this.type)
                        }
                    }

                    DiscoveryType.STAR_RECENT -> {
                        this.starVideoRecentDatas?.let {
                            DiscoveryVideoPlayActivity.start(
                                    this@DiscoveryStarListActivity,
                                    this.starVideoRecentDatas!![childIndex].starVideoId,
                                    DiscoveryType.STAR_WORKS)
                        }
                    }

                    DiscoveryType.STAR_WORKS -> {
                        this.starVideoDatas?.let {
                            DiscoveryVideoPlayActivity.start(
                                    this@DiscoveryStarListActivity,
                                    this.starVideoDatas!![childIndex].starVideoId,
                                    this.type)
                        }
                    }

                    DiscoveryType.LEVEL_EFFECT -> {
                        this.effectVideoDatas?.let {
                            DiscoveryVideoPlayActivity.start(
                                    this@DiscoveryStarListActivity,
                                    this.effectVideoDatas!![childIndex].discoveryVideoId,
                                    this.type)
                        }
                    }

                }
            }
            // The click is always reported as handled, even when the item is null or its type
            // matches no branch.
            true
        }

        // Handles per-row child views. Only tv_more on the idea or effect sections opens their
        // full list pages; every other type or view does nothing. false is returned only when
        // there is no item at index.
        mDiscoveryStarListAdapter.setOnItemChildClickListener { adapter, view, index ->
            val item = mDiscoveryStarListAdapter.getItem(index)
            if (item == null)
                false
            else {
                when (view.id) {
                    R.id.tv_more -> {
                        when (item.type) {
                            DiscoveryType.EDUCATION_IDEA -> {
                                DiscoveryIdeaListActvity.start(this@DiscoveryStarListActivity)
                            }
                            DiscoveryType.LEVEL_EFFECT -> {
                                DiscoveryEffectListActvity.start(this@DiscoveryStarListActivity)
                            }
                            else -> {

                            }
                        }
                    }
                }
                true
            }
        }

        //下拉刷新数据
        val swipeLayout = findViewById<SwipeLayout>(R.id.swipeLayout)
        // Refresh re-runs all five loads. The spinner is stopped only in getStarPageDatas'
        // onLoadFinish, so it can disappear while other sections are still loading.
        swipeLayout.setOnRefreshListener(object : SwipeLayout.OnRefreshListener {
            override fun onRefresh() {
                getStarBannerData()
                getStarRecentData()
                getStarPageDatas(1, 1000)
                getIdeaRandomList()
                getEffectRandomList()
            }
        })
    }

    /**
     * 获取明星作品-轮播数据
     */
    private fun getStarBannerData() {
        // Asks for up to 5 banner videos. bindUntilEvent(DESTROY) ends the subscription when the
        // activity is destroyed, so no handler touches the adapter afterwards.
        DiscoveryModel.getStarBannerList(5)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ApiSubscriber<List<StarWorksVideoBean>?>() {
                    override fun onSuccess(t: List<StarWorksVideoBean>?) {
                        // A null or empty response removes the section, so a refresh that returns
                        // nothing makes the carousel disappear.
                        if (t.isNullOrEmpty()) {
                            mDiscoveryStarListAdapter.removeDataByType(DiscoveryType.STAR_BANNER)
                        } else {
                            if (mDiscoveryStarListAdapter.getDataByType(DiscoveryType.STAR_BANNER) == null) {
                                // The response list is cast to MutableList and kept as the
                                // section's backing list, because later refreshes clear it and
                                // addAll into it.
                                mDiscoveryStarListAdapter.data.add(DiscoveryEntity(DiscoveryType.STAR_BANNER, starVideoBannerDatas = t as MutableList<StarWorksVideoBean>))
                            } else {
                                // Refilling in place keeps the same entity and row position. For
                                // example, 5 banners followed by a refresh returning 3 leaves
                                // exactly 3.
                                mDiscoveryStarListAdapter.getDataByType(DiscoveryType.STAR_BANNER)?.starVideoBannerDatas?.clear()
                                mDiscoveryStarListAdapter.getDataByType(DiscoveryType.STAR_BANNER)?.starVideoBannerDatas?.addAll(t)
                            }
                        }
                        // Runs after every outcome (remove, add or refill), so the list always
                        // redraws after a response.
                        mDiscoveryStarListAdapter.notifyDataChanged()
                    }
                })
    }

    /**
     * 获取明星作品-最新作品数据
     */
    private fun getStarRecentData() {
        // Asks for up to 4 recent works; the rest of the flow matches the banner load.
        DiscoveryModel.getStarNewList(4)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ApiSubscriber<List<StarWorksVideoBean>?>() {
                    override fun onSuccess(t: List<StarWorksVideoBean>?) {
                        if (t.isNullOrEmpty()) {
                            mDiscoveryStarListAdapter.removeDataByType(DiscoveryType.STAR_RECENT)
                        } else {
                            if (mDiscoveryStarListAdapter.getDataByType(DiscoveryType.STAR_RECENT) == null) {
                                mDiscoveryStarListAdapter.data.add(
                                        DiscoveryEntity(DiscoveryType.STAR_RECENT
                                                , title = "最新作品"
                                                , starVideoRecentDatas = t as MutableList<StarWorksVideoBean>))
                            } else {
                                mDiscoveryStarListAdapter.getDataByType(DiscoveryType.STAR_RECENT)?.starVideoRecentDatas?.clear()
                                mDiscoveryStarListAdapter.getDataByType(DiscoveryType.STAR_RECENT)?.starVideoRecentDatas?.addAll(t)
                            }
                        }
                        mDiscoveryStarListAdapter.notifyDataChanged()
                    }
                })
    }

    /**
     * 获取明星作品-推荐作品数据
     */
    private fun getStarPageDatas(current: Int, size: Int) {
        // The paged response wraps its videos in records, so the empty check and the refill both
        // read t?.records.
        DiscoveryModel.getStarPageList(current, size)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ApiSubscriber<BasePageListResponse<StarWorksVideoBean>?>() {
                    override fun onSuccess(t: BasePageListResponse<StarWorksVideoBean>?) {
                        if (t?.records.isNullOrEmpty()) {
                            //删除item
                            mDiscoveryStarListAdapter.removeDataByType(DiscoveryType.STAR_WORKS)
                        } else {
                            if (mDiscoveryStarListAdapter.getDataByType(DiscoveryType.STAR_WORKS) == null) {
                                //创建item
                                mDiscoveryStarListAdapter.data.add(
                                        DiscoveryEntity(DiscoveryType.STAR_WORKS
                                                , title = "优质作品"
                                                , spanSize = 4
                                                , starVideoDatas = t?.records as MutableList<StarWorksVideoBean>))
                            } else {
                                //刷新item
                                mDiscoveryStarListAdapter.getDataByType(DiscoveryType.STAR_WORKS)?.starVideoDatas?.clear()
                                // The elvis keeps addAll from receiving null, though records was
                                // already found non-empty in this branch.
                                mDiscoveryStarListAdapter.getDataByType(DiscoveryType.STAR_WORKS)?.starVideoDatas?.addAll(t?.records ?: emptyList())
                            }
                        }
                        mDiscoveryStarListAdapter.notifyDataChanged()
                    }

                    // Stops the refresh spinner and tells the adapter that no further pages exist,
                    // which fits the single 1000-item request.
                    override fun onLoadFinish() {
                        super.onLoadFinish()
                        val swipeLayout = findViewById<SwipeLayout>(R.id.swipeLayout)
                        swipeLayout.setRefreshing(false)
                        mDiscoveryStarListAdapter.NoMoreLoad()
                    }
                })
    }

    /**
     * 获取教学理念随机两个视频
     */
    private fun getIdeaRandomList() {
        // Asks for 2 random idea videos and follows the same remove/add/refill steps as the other
        // sections.
        DiscoveryModel.getIdeaRandomList(2)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ApiSubscriber<List<DiscoveryVideoBean>?>() {
                    override fun onSuccess(t: List<DiscoveryVideoBean>?) {
                        if (t.isNullOrEmpty()) {
                            mDiscoveryStarListAdapter.removeDataByType(DiscoveryType.EDUCATION_IDEA)
                        } else {
                            if (mDiscoveryStarListAdapter.getDataByType(DiscoveryType.EDUCATION_IDEA) == null) {
                                mDiscoveryStarListAdapter.data.add(
                                        DiscoveryEntity(DiscoveryType.EDUCATION_IDEA
                                                , title = "教学理念"
                                                , ideaVideoDatas = t as MutableList<DiscoveryVideoBean>))
                            } else {
                                mDiscoveryStarListAdapter.getDataByType(DiscoveryType.EDUCATION_IDEA)?.ideaVideoDatas?.clear()
                                mDiscoveryStarListAdapter.getDataByType(DiscoveryType.EDUCATION_IDEA)?.ideaVideoDatas?.addAll(t)
                            }
                        }
                        mDiscoveryStarListAdapter.notifyDataChanged()
                    }
                })
    }

    /**
     * 获取级别效果随机两个视频
     */
    private fun getEffectRandomList() {
        // Asks for 2 random effect videos; the entity is created with the named type argument but
        // is otherwise built like the idea section.
        DiscoveryModel.getEffectRandomList(2)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ApiSubscriber<List<DiscoveryVideoBean>?>() {
                    override fun onSuccess(t: List<DiscoveryVideoBean>?) {
                        if (t.isNullOrEmpty()) {
                            mDiscoveryStarListAdapter.removeDataByType(DiscoveryType.LEVEL_EFFECT)
                        } else {
                            if (mDiscoveryStarListAdapter.getDataByType(DiscoveryType.LEVEL_EFFECT) == null) {
                                mDiscoveryStarListAdapter.data.add(DiscoveryEntity(type = DiscoveryType.LEVEL_EFFECT
                                        , title = "级别效果"
                                        , effectVideoDatas = t as MutableList<DiscoveryVideoBean>))
                            } else {
                                mDiscoveryStarListAdapter.getDataByType(DiscoveryType.LEVEL_EFFECT)?.effectVideoDatas?.clear()
                                mDiscoveryStarListAdapter.getDataByType(DiscoveryType.LEVEL_EFFECT)?.effectVideoDatas?.addAll(t)
                            }
                        }
                        mDiscoveryStarListAdapter.notifyDataChanged()
                    }
                })
    }
}
