/*
 * Shows a scrolling list of teaching-idea content built from three independent requests: all idea
 * videos (split into a banner plus a list section), two random effect clips and two random star
 * works. Each response inserts, updates in place or removes one section in the adapter, looked up
 * by its type value, and then asks the adapter to redraw. Clicks on a section or on its nested
 * items open the video player or a full list screen. An EventBus event updates a star work's play
 * count in place. onCreate registers with EventBus and sets up the RecyclerView before requesting
 * the first page.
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
import com.telrilio.parent.event.DiscoveryVideoWatched
import com.telrilio.parent.module.discovery.adapter.DiscoveryAdapter
import com.telrilio.parent.module.discovery.bean.DiscoveryEntity
import com.telrilio.parent.module.discovery.bean.DiscoveryVideoBean
import com.telrilio.parent.module.discovery.bean.StarWorksVideoBean
import com.telrilio.parent.module.discovery.model.DiscoveryModel
import com.telrilio.parent.utils.init
import com.melmemex.utils.SimpleDivider
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.layout_recyclerview_basic_white.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class DiscoveryIdeaListActvity : BaseActivity() {
    /**
     * Single adapter that all request callbacks and click handlers share. Each callback checks for
     * an existing entity before adding, so the data holds at most one entity per section type.
     */
    private val mDiscoveryIdeaListAdapter: DiscoveryAdapter by lazy { DiscoveryAdapter() }

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, DiscoveryIdeaListActvity::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        setContentViewWithCenterToolbar(R.layout.layout_recyclerview_basic_white)
        setCenterTitle("教学理念")
        initRecyclerView()

        // The listeners must exist before the first page is requested. The three data requests are
        // issued only from the load-more listener registered in initRecyclerView.
        recyclerView.firstPage
    }

    private fun initRecyclerView() {
        recyclerView.init(LinearLayoutManager(this), mDiscoveryIdeaListAdapter)
            .addItemDecoration(SimpleDivider(ConvertUtils.dp2px(20f), false, true))

        //嵌套点击的子条目事件
        mDiscoveryIdeaListAdapter.setOnInnerChildClickListener { _, item, parentPosition, childPosition ->
            val parentData = mDiscoveryIdeaListAdapter.getItem(parentPosition) ?: return@setOnInnerChildClickListener false
            // childPosition indexes into the clicked section's nested list. Sections 6 and 7 pass
            // discoveryVideoId as the video id, while section 8 passes starVideoId. The section's
            // type is passed to the player as well.
            when (parentData.type) {
                6 -> {//子条目点击事件
                    parentData.ideaVideoDatas?.run { DiscoveryVideoPlayActivity.start(context = this@DiscoveryIdeaListActvity, videoId = this[childPosition].discoveryVideoId, type = parentData.type) }
                }
                7 -> {//子条目点击事件
                    parentData.effectVideoDatas?.run { DiscoveryVideoPlayActivity.start(context = this@DiscoveryIdeaListActvity, videoId = this[childPosition].discoveryVideoId, type = parentData.type) }
                }
                8 -> {//子条目点击事件
                    parentData.starVideoDatas?.run { DiscoveryVideoPlayActivity.start(context = this@DiscoveryIdeaListActvity, videoId = this[childPosition].starVideoId, type = parentData.type) }
                }
                else -> {
                }
            }
            // Returns true whenever the parent entity exists, even for types that trigger no
            // action. It returns false only when getItem finds no entity.
            return@setOnInnerChildClickListener true
        }

        //条目中的子视图点击事件
        mDiscoveryIdeaListAdapter.setOnItemChildClickListener { _, item, position ->
            val parentData = mDiscoveryIdeaListAdapter.getItem(position) ?: return@setOnItemChildClickListener false
            // One listener serves both the banner image and each section's more button, so the
            // clicked view's id selects the action.
            when (item.id) {
                com.english.speakstreet.R.id.iv_idea_banner_album -> {
                    // The banner is found by its type rather than by position. It always opens the
                    // player with type 6, the same type used for the idea video list section.
                    mDiscoveryIdeaListAdapter.getDataByType<DiscoveryIdeaListType.Companion>(DiscoveryIdeaListType.BANNER)?.ideaVideoBannerData?.discoveryVideoId?.run { DiscoveryVideoPlayActivity.start(context = this@DiscoveryIdeaListActvity, videoId = this, type = 6) }
                }
                com.english.speakstreet.R.id.tv_more -> {
                    // Only the effect (7) and star (8) sections lead to a full list screen. The
                    // idea section is created with showMore = false.
                    when (parentData.type) {
                        7 -> {
                            DiscoveryEffectListActvity.start(context = this@DiscoveryIdeaListActvity)
                        }
                        8 -> {
                            DiscoveryStarListActivity.start(context = this@DiscoveryIdeaListActvity)
                        }
                        else -> {
                        }
                    }
                }
                else -> {
                }
            }
            return@setOnItemChildClickListener true
        }

        // Each load-more fires all three requests at once. They finish independently, and each one
        // rebuilds only its own section.
        recyclerView.setLoadMoreListener {
            getIdeaListData()
            getEffectRandomList()
            getStarRandomList()
        }

        swipeLayout.setOnRefreshListener {
            // Pull-to-refresh goes back to the first page through the RecyclerView instead of
            // calling the three requests directly.
            recyclerView.getFirstPage(false)
        }
    }

    /**
     * 全部理念列表(包括banner)
     */
    private fun getIdeaListData() {
        DiscoveryModel.getIdeaAllList()
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(
                object : ApiSubscriber<List<DiscoveryVideoBean>>() {
                    // Only the idea-list request clears the refresh spinner and calls NoMoreLoad.
                    // The effect and star requests touch neither, so loading is ended by this
                    // request alone.
                    override fun onLoadFinish() {
                        swipeLayout.isRefreshing = false
                        mDiscoveryIdeaListAdapter.NoMoreLoad()
                    }

                    override fun onSuccess(t: List<DiscoveryVideoBean>?) {
                        // An empty or null response removes both the banner and the idea list
                        // section.
                        if (t.isNullOrEmpty()) {
                            mDiscoveryIdeaListAdapter.removeDataByType<DiscoveryIdeaListType.Companion>(type = DiscoveryIdeaListType.BANNER)
                            mDiscoveryIdeaListAdapter.removeDataByType<DiscoveryIdeaListType.Companion>(type = 6)
                        } else {
                            //BANNER数据
                            if (mDiscoveryIdeaListAdapter.getDataByType<DiscoveryIdeaListType.Companion>(DiscoveryIdeaListType.BANNER) == null) {
                                // The first video becomes the banner. A new entity is appended to
                                // the end of the adapter data, so the order of sections follows
                                // the order in which their first responses are handled.
                                mDiscoveryIdeaListAdapter.data.add(DiscoveryEntity(type = DiscoveryIdeaListType.BANNER, ideaVideoBannerData = t[0], spanSize = 1))
                            } else {
                                mDiscoveryIdeaListAdapter.getDataByType<DiscoveryIdeaListType.Companion>(DiscoveryIdeaListType.BANNER)?.apply {
                                    this.ideaVideoBannerData = t[0]
                                }
                            }
                            //LIST数据
                            if (t.size > 1) {
                                if (mDiscoveryIdeaListAdapter.getDataByType<DiscoveryIdeaListType.Companion>(6) == null) {
                                    mDiscoveryIdeaListAdapter.data.add(DiscoveryEntity(type = 6, showMore = false, ideaVideoDatas = t.takeLast(t.size - 1).toMutableList()))
                                } else {
                                    mDiscoveryIdeaListAdapter.getDataByType<DiscoveryIdeaListType.Companion>(6)?.run {
                                        // An existing section keeps its entity. Its list is
                                        // cleared and then refilled in place rather than replaced.
                                        this.ideaVideoDatas?.clear()
                                    }

                                    mDiscoveryIdeaListAdapter.getDataByType<DiscoveryIdeaListType.Companion>(6)?.run {
                                        this.ideaVideoDatas?.addAll(t.takeLast(t.size - 1))
                                    }
                                }
                            } else {
                                mDiscoveryIdeaListAdapter.removeDataByType<DiscoveryIdeaListType.Companion>(type = 6)
                            }
                        }

                        // A single redraw runs after both the banner change and the list section
                        // change.
                        mDiscoveryIdeaListAdapter.notifyDataChanged()
                    }
                }
            )
    }

    /**
     * 教学效果随机两条视频片段
     */
    private fun getEffectRandomList() {
        DiscoveryModel.getEffectRandomList(count = 2)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(
                object : ApiSubscriber<List<DiscoveryVideoBean>>() {
                    override fun onSuccess(t: List<DiscoveryVideoBean>?) {
                        if (t.isNullOrEmpty()) {
                            mDiscoveryIdeaListAdapter.removeDataByType<DiscoveryIdeaListType.Companion>(type = 7)
                        } else {
                            if (mDiscoveryIdeaListAdapter.getDataByType<DiscoveryIdeaListType.Companion>(7) == null) {
                                // The response is cast to MutableList and kept as the section's
                                // list. Later refreshes clear that list and add into it.
                                mDiscoveryIdeaListAdapter.data.add(DiscoveryEntity(type = 7, title = "级别效果", effectVideoDatas = t as MutableList<DiscoveryVideoBean>))
                            } else {
                                mDiscoveryIdeaListAdapter.getDataByType<DiscoveryIdeaListType.Companion>(7)?.run {
                                    this.effectVideoDatas?.clear()
                                }

                                mDiscoveryIdeaListAdapter.getDataByType<DiscoveryIdeaListType.Companion>(7)?.run {
                                    this.effectVideoDatas?.addAll(t)
                                }

                            }
                        }
                        mDiscoveryIdeaListAdapter.notifyDataChanged()
                    }

                }
            )
    }

    /**
     * 明星作品随机两条视频片段
     */
    private fun getStarRandomList() {
        DiscoveryModel.getStarRandomList(count = 2)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(
                object : ApiSubscriber<List<StarWorksVideoBean>>() {
                    override fun onSuccess(t: List<StarWorksVideoBean>?) {
                        if (t.isNullOrEmpty()) {
                            mDiscoveryIdeaListAdapter.removeDataByType<DiscoveryIdeaListType.Companion>(type = 8)
                        } else {
                            if (mDiscoveryIdeaListAdapter.getDataByType<DiscoveryIdeaListType.Companion>(8) == null) {
                                // Same insert-or-refill pattern as the effect section, using star
                                // works under type 8.
                                mDiscoveryIdeaListAdapter.data.add(DiscoveryEntity(type = 8, title = "明星作品", starVideoDatas = t as MutableList<StarWorksVideoBean>))
                            } else {
                                mDiscoveryIdeaListAdapter.getDataByType<DiscoveryIdeaListType.Companion>(8)?.run {
                                    this.starVideoDatas?.clear()
                                }

                                mDiscoveryIdeaListAdapter.getDataByType<DiscoveryIdeaListType.Companion>(8)?.run {
                                    this.starVideoDatas?.addAll(t)
                                }
                            }
                        }

                        mDiscoveryIdeaListAdapter.notifyDataChanged()
                    }

                }
            )
    }

    @Subscribe
    fun onDiscoveryVideoWatched(event: DiscoveryVideoWatched) {
        // Only star works in section 8 are searched, matched by starVideoId. When nothing matches,
        // no redraw happens.
        var currBean = mDiscoveryIdeaListAdapter.getDataByType<DiscoveryIdeaListType.Companion>(8)?.starVideoDatas?.find {
            it.starVideoId == event.starVideoId
        }

        if (null != currBean) {
            currBean?.playCount = event.viewCount
            // Redraws only the star section's row, found by the index of type 8 in the adapter
            // data.
            mDiscoveryIdeaListAdapter.notifyItemChanged(mDiscoveryIdeaListAdapter.getDataIndexByType<DiscoveryIdeaListType.Companion>(8))
        }
    }
}
