/*
 * Builds a discovery screen from a list of up to three video category rows (types 6, 7 and 8), a
 * banner pager and a tab strip that tracks the list. initLogic registers with EventBus, sets up
 * the list and the tab-to-list link, then starts four independent requests; each video response
 * adds, refills or removes only the row of its own type and redraws the adapter. Two flags,
 * stopRecyclerViewScroll and stopTabLayoutScroll, stop tab selection and list scrolling from
 * driving each other in a loop. mAppBarLayoutState and mBannerState together decide whether
 * pull-to-refresh is enabled. A swipe refresh or a ChangeChildEvent re-runs all four requests.
 */
package com.telrilio.parent.module.discovery

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.ConvertUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.telrilio.commonlib.base.BaseFragment
import com.telrilio.commonlib.constant.ChangeChildEvent
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.commonlib.web.WebViewActivity
import com.telrilio.parent.R
import com.telrilio.parent.event.DiscoveryVideoWatched
import com.telrilio.parent.module.discovery.adapter.DiscoveryAdapter
import com.telrilio.parent.module.discovery.adapter.DiscoveryBannerAdapter
import com.telrilio.parent.module.discovery.bean.DiscoveryBannerBean
import com.telrilio.parent.module.discovery.bean.DiscoveryEntity
import com.telrilio.parent.module.discovery.bean.DiscoveryVideoBean
import com.telrilio.parent.module.discovery.bean.StarWorksVideoBean
import com.telrilio.parent.module.discovery.model.DiscoveryModel
import com.telrilio.parent.module.discovery.util.AppBarStateChangeListener
import com.telrilio.parent.utils.init
import com.telrilio.parent.widget.BetterSwipeRefreshLayout
import com.melmemex.utils.SimpleDivider
import com.melmemex.utils.addStatusBarView
import com.melmemex.widget.recycler.OnChildClickListener
import com.trello.rxlifecycle2.android.FragmentEvent
import com.zhpan.bannerview.BannerViewPager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@SuppressLint("CheckResult")
class DiscoveryFragment : BaseFragment() {
    /**
     * Set by onTabSelected just before it scrolls the list from code, so the onScrolled call
     * caused by that scroll is consumed here instead of reselecting a tab; onScrolled clears it on
     * first use.
     */
    private var stopRecyclerViewScroll: Boolean = false
    /**
     * Set by onScrolled right before it selects a tab from code, so onTabSelected returns early
     * instead of scrolling the list back to the tab.
     */
    private var stopTabLayoutScroll: Boolean = false
    /**
     * One adapter for the whole fragment; every request callback and the watched-video event read
     * and edit its rows by type rather than by position.
     */
    private val mDiscoveryVideoCategoryListAdapter: DiscoveryAdapter by lazy { DiscoveryAdapter() }
    /**
     * Last banner scroll state from onPageScrollStateChanged; while it is SCROLL_STATE_DRAGGING,
     * onPageScrolled keeps pull-to-refresh off.
     */
    var mBannerState = ViewPager.SCROLL_STATE_IDLE
    /**
     * Starts as EXPANDED and is updated by the app bar listener; onTabSelected and the banner
     * callback read it.
     */
    var mAppBarLayoutState = AppBarStateChangeListener.State.EXPANDED
    /**
     * Every step calls requireView, so this must run once the view exists; the adapter is attached
     * before fetchAllDatas so responses land in a list that is already on screen.
     */
    override fun initLogic() {
        EventBus.getDefault().register(this)
        initRecyclerView()
        combineTabWithRecyclerView()
        fetchAllDatas()
    }

    /**
     * Pairs with the register call in initLogic; without it EventBus would keep delivering events
     * to this fragment after its view is gone, and the handlers would then fail in requireView.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    var lastPosition = -1

    fun initRecyclerView(){
        val layoutManager = LinearLayoutManager(context)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_discovery)
        recyclerView.init(layoutManager,mDiscoveryVideoCategoryListAdapter).apply {
            addItemDecoration(SimpleDivider(ConvertUtils.dp2px(20f), true, true))
            isNestedScrollingEnabled = true
        }
        mDiscoveryVideoCategoryListAdapter.apply {
            // Only a tv_more tap on a category row opens anything, and the row's type picks the
            // list screen. A null item returns false; every other case returns true, so the tap
            // counts as handled even when nothing opens.
            setOnItemChildClickListener { parent, view, position ->
                val item = getItem(position)
                if (item == null) return@setOnItemChildClickListener false

                when (view.id) {
                    // The id comes from the R class of the com.english.speakstreet package, not
                    // from this module's R.
                    com.english.speakstreet.R.id.tv_more -> {
                        when(item.type){
                            6-> {
                                //教学理念更多
                                DiscoveryIdeaListActvity.start(this@DiscoveryFragment.getContext())
                            }
                            7->{
                                //级别效果更多
                                DiscoveryEffectListActvity.start(this@DiscoveryFragment.getContext())
                            }
                            8->{
                                //明星作品更多
                                DiscoveryStarListActivity.start(this@DiscoveryFragment.getContext())
                            }

                        }
                    }
                    else -> {
                    }
                }
                true
            }
            // groupPosition picks the category row and childPosition picks the video inside it, so
            // childPosition must be a valid index into that row's list. Types 6 and 7 pass
            // discoveryVideoId and type 8 passes starVideoId, each with the row type. For example,
            // childPosition 0 on a type 8 row opens the first star video.
            setOnInnerChildClickListener(object : OnChildClickListener {
                override fun onChildClick(
                    parent: ViewGroup?,
                    view: View?,
                    groupPosition: Int,
                    childPosition: Int
                ): Boolean {
                    val item = getItem(groupPosition)
                    if (item == null) return false
                    when(item.type){
                        6->{

                            item.ideaVideoDatas?.also {
                                val discoveryVideoBean = it[childPosition]
                                DiscoveryVideoPlayActivity.start(this@DiscoveryFragment.getContext(),discoveryVideoBean.discoveryVideoId,item.type)
                            }


                        }
                        7->{
                            item.effectVideoDatas?.also {
                                val discoveryVideoBean = it[childPosition]
                                DiscoveryVideoPlayActivity.start(this@DiscoveryFragment.getContext(),discoveryVideoBean.discoveryVideoId,item.type)
                            }

                        }
                        8->{
                            item.starVideoDatas?.also {
                                val discoveryVideoBean = it[childPosition]
                                DiscoveryVideoPlayActivity.start(this@DiscoveryFragment.getContext(),discoveryVideoBean.starVideoId,item.type)
                            }

                        }

                    }


                    return true
                }
            })
        }
        val mAppbarLayout = requireView().findViewById<AppBarLayout>(R.id.appbarLayout_discovery)
        mAppbarLayout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?) {
                // A null state is stored as EXPANDED, but the when below sends it to the else
                // branch, so refresh is still turned off.
                mAppBarLayoutState = state?:State.EXPANDED
                // Pull-to-refresh is allowed only while the app bar is fully expanded. COLLAPSED
                // and every in-between state turn it off, so a downward drag while collapsed
                // scrolls the content instead of refreshing.
                when (state) {
                    State.EXPANDED -> {
                        this@DiscoveryFragment.requireView().findViewById<BetterSwipeRefreshLayout>(R.id.swipeLayout).isEnabled = true
                    }
                    State.COLLAPSED -> {
                        this@DiscoveryFragment.requireView().findViewById<BetterSwipeRefreshLayout>(R.id.swipeLayout).isEnabled = false
                    }
                    else -> {
                        this@DiscoveryFragment.requireView().findViewById<BetterSwipeRefreshLayout>(R.id.swipeLayout).isEnabled = false
                    }
                }
                Log.d(TAG, "appbarLayout onStateChanged state=$state swipeLayout.isEnabled=${this@DiscoveryFragment.requireView().findViewById<BetterSwipeRefreshLayout>(R.id.swipeLayout).isEnabled}")
            }
        })
    }

    /**
     * Looks up the star video with the event's starVideoId in the type 8 row, copies the new view
     * count into it and redraws only that row. If there is no type 8 row or no matching video,
     * nothing changes.
     */
    @Subscribe
    fun onDiscoveryVideoWatched(event: DiscoveryVideoWatched) {
        val data = mDiscoveryVideoCategoryListAdapter.getDataByType(8)?.starVideoDatas?.find { starWorksVideoBean ->
            starWorksVideoBean.starVideoId == event.starVideoId
        }
        if (data!=null){
            data.playCount = event.viewCount
            mDiscoveryVideoCategoryListAdapter.notifyItemChanged(mDiscoveryVideoCategoryListAdapter.getDataIndexByType(8))
        }

    }

    /**
     * Tab index and adapter position are treated as the same number, so the tabs must follow the
     * row order of the adapter. For example, if scrolling makes row 2 the first visible item, the
     * indicator moves to tab 2 and tab 2 is selected, with stopTabLayoutScroll set so the list is
     * not scrolled back.
     */
    fun combineTabWithRecyclerView() {
        val recyclerView = this@DiscoveryFragment.requireView().findViewById<RecyclerView>(R.id.rv_discovery)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstPosition = layoutManager.findFirstVisibleItemPosition()
                // The first scroll callback after a tab tap comes from the code's own
                // scrollToPositionWithOffset; skipping it keeps the tab the user tapped.
                if (stopRecyclerViewScroll) {
                    stopRecyclerViewScroll = false
                    return
                }
                Log.d(TAG, "firstPosition=$firstPosition")
                // setScrollPosition only moves the indicator. The select call below is what fires
                // onTabSelected, which is why the flag is set first.
                this@DiscoveryFragment.requireView().findViewById<TabLayout>(R.id.tab_discovery).setScrollPosition(firstPosition, 0f, true)
                if (firstPosition != this@DiscoveryFragment.requireView().findViewById<TabLayout>(R.id.tab_discovery).getSelectedTabPosition()
                ) {
                    stopTabLayoutScroll = true
                    lastPosition = this@DiscoveryFragment.requireView().findViewById<TabLayout>(R.id.tab_discovery).getSelectedTabPosition()
                    this@DiscoveryFragment.requireView().findViewById<TabLayout>(R.id.tab_discovery).getTabAt(firstPosition)?.select()
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                Log.i(TAG, "onScrollStateChanged == State : $newState")
            }

        })
        this@DiscoveryFragment.requireView().findViewById<TabLayout>(R.id.tab_discovery).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            // A tab tap scrolls that row to the top with offset 0. For any tab but the first, the
            // app bar is collapsed first unless it already is.
            override fun onTabSelected(tab: TabLayout.Tab) {
                Log.i(TAG, "onTabSelected position=" + tab.position)
                // The selection came from onScrolled, so the list is already at this row; consume
                // the flag and stop.
                if (stopTabLayoutScroll) {
                    stopTabLayoutScroll = false
                    return
                }
                // Tells the next onScrolled call to ignore the scroll that this selection is about
                // to cause.
                stopRecyclerViewScroll = true

                if (tab.position != 0 && mAppBarLayoutState !=AppBarStateChangeListener.State.COLLAPSED){
                    this@DiscoveryFragment.requireView().findViewById<AppBarLayout>(R.id.appbarLayout_discovery).setExpanded(false)
                }
                (this@DiscoveryFragment.requireView().findViewById<RecyclerView>(R.id.rv_discovery).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(tab.position,0)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

        })
    }

    /**
     * A status bar spacer is added to the root layout, and a swipe refresh reloads all four
     * sources.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val rootView = requireView().findViewById<LinearLayout>(R.id.root_discovery)
        rootView.addStatusBarView()
        requireView().findViewById<BetterSwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener {
            fetchAllDatas()
        }
    }

    /**
     * The four requests run independently and may answer in any order. Each video request's
     * onLoadFinish turns the spinner off, so it stops when the first of them finishes. The banner
     * request does not touch the spinner.
     */
    private fun fetchAllDatas() {
        getIdeaVideoData()
        getEffectVideoData()
        getStarVideoData()
        getBannerList()
    }

    /**
     * A child change makes every section stale, so all four sources are reloaded.
     */
    @Subscribe
    fun onReceiveEvent(changeChildEvent: ChangeChildEvent) {

        fetchAllDatas()
    }

    /**
     * A null or empty answer removes the type 6 row. The first non-empty answer appends a new row
     * with sortNo 0. Later answers clear and refill the existing row's list, so the row object
     * stays the same. notifyDataChanged runs in every branch.
     */
    private fun getIdeaVideoData() {
        DiscoveryModel.getIdeaVideoList().compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(
            object : ApiSubscriber<List<DiscoveryVideoBean>>() {

                override fun onSuccess(data: List<DiscoveryVideoBean>?) {
                    if (data==null||data.isEmpty()){
                        //没有视频数据移除教学理念模块
                        mDiscoveryVideoCategoryListAdapter.removeDataByType(6)
                    }else{
                        if (mDiscoveryVideoCategoryListAdapter.getDataByType(6)==null){
                            //第一次添加
                            mDiscoveryVideoCategoryListAdapter.data.add(DiscoveryEntity(type = 6,title="教学理念",ideaVideoDatas = data as MutableList<DiscoveryVideoBean>,sortNo = 0))
                        }else{
                            mDiscoveryVideoCategoryListAdapter.getDataByType(6)?.ideaVideoDatas?.clear()
                            mDiscoveryVideoCategoryListAdapter.getDataByType(6)?.ideaVideoDatas?.addAll(data)

                        }
                    }
                    mDiscoveryVideoCategoryListAdapter.notifyDataChanged()
                }

                // Runs after the request ends, and turns off the refresh spinner started by a
                // swipe.
                override fun onLoadFinish() {
                    super.onLoadFinish()
                    requireView().findViewById<BetterSwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
                }

            }
        )
    }

    /**
     * Same add, refill or remove handling as the type 6 request, here for type 7 with sortNo 1.
     */
    private fun getEffectVideoData() {
        DiscoveryModel.getEffectVideoList().compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(
            object : ApiSubscriber<List<DiscoveryVideoBean>>() {

                override fun onSuccess(data: List<DiscoveryVideoBean>?) {
                    if (data==null||data.isEmpty()){
                        //没有视频数据移除级别效果模块
                        mDiscoveryVideoCategoryListAdapter.removeDataByType(7)
                    }else{
                        if (mDiscoveryVideoCategoryListAdapter.getDataByType(7)==null){
                            //第一次添加
                            mDiscoveryVideoCategoryListAdapter.data.add(DiscoveryEntity(type = 7,title="级别效果",effectVideoDatas = data as MutableList<DiscoveryVideoBean>,sortNo = 1))
                        }else{
                            mDiscoveryVideoCategoryListAdapter.getDataByType(7)?.effectVideoDatas?.clear()
                            mDiscoveryVideoCategoryListAdapter.getDataByType(7)?.effectVideoDatas?.addAll(data)

                        }
                    }


                    mDiscoveryVideoCategoryListAdapter.notifyDataChanged()
                }

                override fun onLoadFinish() {
                    super.onLoadFinish()
                    requireView().findViewById<BetterSwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
                }

            }
        )
    }

    /**
     * Same handling for type 8 with sortNo 2. The star video list kept here is the one that
     * onDiscoveryVideoWatched searches to update play counts.
     */
    private fun getStarVideoData() {
        DiscoveryModel.getStarVideoList().compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(
            object : ApiSubscriber<List<StarWorksVideoBean>>() {

                override fun onSuccess(data: List<StarWorksVideoBean>?) {
                    if (data==null||data.isEmpty()){
                        //没有视频数据移除明星作品模块
                        mDiscoveryVideoCategoryListAdapter.removeDataByType(8)
                    }else{
                        if (mDiscoveryVideoCategoryListAdapter.getDataByType(8)==null){
                            //第一次添加
                            mDiscoveryVideoCategoryListAdapter.data.add(DiscoveryEntity(type = 8,title="明星作品",starVideoDatas = data as MutableList<StarWorksVideoBean>,sortNo = 2))
                        }else{
                            mDiscoveryVideoCategoryListAdapter.getDataByType(8)?.starVideoDatas?.clear()
                            mDiscoveryVideoCategoryListAdapter.getDataByType(8)?.starVideoDatas?.addAll(data)

                        }
                    }

                    mDiscoveryVideoCategoryListAdapter.notifyDataChanged()
                }

                override fun onLoadFinish() {
                    super.onLoadFinish()
                    requireView().findViewById<BetterSwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
                }

            }
        )
    }

    private fun getBannerList() {
        // Bound to DESTROY_VIEW like the video requests, since the answer fills the view.
        DiscoveryModel.getDiscoveryBannerList().compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
            .subscribe(
                object : ApiSubscriber<List<DiscoveryBannerBean>>() {

                    // Each successful answer builds a new adapter and configures the banner again.
                    // A null answer is passed to create as an empty list.
                    override fun onSuccess(t: List<DiscoveryBannerBean>?) {
                        val bannerAdapter =
                            DiscoveryBannerAdapter()
                        requireView().findViewById<BannerViewPager<DiscoveryBannerBean>>(R.id.banner_view).apply {
                            setCanLoop(true)
                            setIndicatorSlideMode(2)
                            setIndicatorSliderColor(Color.parseColor("#4D000000"), Color.parseColor("#FFFFFFFF"))
                            setIndicatorSliderRadius(ConvertUtils.dp2px(5f), ConvertUtils.dp2px(5f))
                            setLifecycleRegistry(lifecycle)
                            setPageMargin(resources.getDimensionPixelOffset(R.dimen.dp_10))

                            // Pull-to-refresh is on only when the app bar is expanded, the banner
                            // is not being dragged and the page has settled. For example, dragging
                            // the banner halfway gives state DRAGGING and an offset above 0, so
                            // refresh is off. Once the page lands at offset 0 after the drag ends,
                            // refresh is on again if the bar is expanded.
                            this.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                                override fun onPageScrolled(
                                    position: Int,
                                    positionOffset: Float,
                                    positionOffsetPixels: Int
                                ) {
                                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                                    this@DiscoveryFragment.requireView().findViewById<BetterSwipeRefreshLayout>(R.id.swipeLayout).isEnabled =
                                            mAppBarLayoutState == AppBarStateChangeListener.State.EXPANDED&&mBannerState != ViewPager.SCROLL_STATE_DRAGGING&& positionOffsetPixels==0
                                }
                                // Stores the state for the next onPageScrolled check above.
                                override fun onPageScrollStateChanged(state: Int) {
                                    super.onPageScrollStateChanged(state)

                                    mBannerState = state
                                }
                            })
                            adapter = bannerAdapter
                            // Opens a web view with the jumpUrl and slogan of the tapped banner
                            // from this answer's list t; the value 3 is passed on as given.
                            setOnPageClickListener { _, position ->
                                WebViewActivity.start(context,t?.get(position)?.jumpUrl, t?.get(position)?.slogan,3)
                            }
                            create(t.orEmpty())
                        }

                    }

                }
            )
    }

    /**
     * Layout that contains every view id this fragment looks up with requireView.
     */
    override fun getLayoutId() = R.layout.fragment_discovery
}
