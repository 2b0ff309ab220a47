/*
 * Shows one page of a ranking as a paged list whose first three entries are split off into a
 * top-three display, alongside a separate request for the viewer's own rank. The page position
 * from the arguments is passed to getRankCourseLevel, and that level's code, with the category and
 * area type, goes into every request. Load-more pages go through getListData. Pull-to-refresh and
 * a matching RankFilterChangeEvent both restart from the first page and refetch the own-rank
 * entry. The fragment is on the default EventBus from onViewCreated to onDestroyView, and every
 * request is bound to DESTROY_VIEW so its callbacks stop once the views are gone.
 */
package com.telrilio.parent.module.rank

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.parent.R
import com.telrilio.parent.event.RankFilterChangeEvent
import com.telrilio.parent.module.rank.bean.RankInfo
import com.telrilio.parent.module.rank.model.RankModel
import com.telrilio.parent.module.university.bean.CourseLevelByRank
import com.telrilio.parent.module.university.bean.UniversityClassBean
import com.melmemex.http.transformer.RxSchedulerHelper
import com.melmemex.http.transformer.Scheduler_main
import com.melmemex.utils.switchVisible
import com.melmemex.widget.SwipeLayout
import com.melmemex.widget.recycler.EmptyIcon
import com.trello.rxlifecycle2.android.FragmentEvent
import kotlinx.android.synthetic.main.fragment_rank_basic.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class RankFragment : BaseRankFragment() {
    var mClassInfo: UniversityClassBean? = null

    override fun getLayoutId() = R.layout.fragment_rank_basic

    /**
     * Page index read from the "rank_page_position" argument, 0 when it is absent; it selects the
     * course level and is copied into the root view's tag.
     */
    private var position: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(getLayoutId(), container, false)
        position = arguments?.getInt("rank_page_position") ?: 0
        view.tag = position
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration here pairs with the unregister in onDestroyView; the event handler touches
        // recyclerView, so it must only be reachable while the views exist.
        EventBus.getDefault().register(this)
        mClassInfo = getClassInfo()
        mRankCourseLevel = getRankCourseLevel(position)
        Log.d("WQF", "rank onViewCreated")

        recyclerView.addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: androidx.recyclerview.widget.RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManger = recyclerView.layoutManager as androidx.recyclerview.widget.LinearLayoutManager
                when (newState) {
                    androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_IDLE -> run {
                        // 不滚动时
                        // 获取第一个可见的ItemPosition
                        val firstVisibleItemPosition = layoutManger.findFirstVisibleItemPosition()

                        // findFirstVisibleItemPosition returns -1 (NO_POSITION) when no item is
                        // laid out, so an empty list falls into the else branch and shows the
                        // button.
                        if (firstVisibleItemPosition == 0) {
                            iv_goto_top?.switchVisible(false)
                        } else {
                            iv_goto_top?.switchVisible(true)
                        }
                    }
                    // The button hides as soon as the user drags and can only reappear once
                    // scrolling goes idle; the settling state leaves it as it is.
                    androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_DRAGGING -> run {
                        // 拖动中
                        iv_goto_top?.switchVisible(false)
                    }
                }
            }
        })
        iv_goto_top.setOnClickListener {
            recyclerView.scrollToPosition(0)
        }

        mRankAdapter = RankAdapter(getRankCategory())
        recyclerView.adapter = mRankAdapter
        toggleLoad()

        recyclerView.setLoadMoreListener { page ->
            getListData(page)
        }
        swipeLayout.setOnRefreshListener(object : SwipeLayout.OnRefreshListener {
            override fun onRefresh() {
                recyclerView.getFirstPage(false)
                getMeRankData()
            }

        })

    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }


    private fun toggleLoad() {
        // Load-more is off only for area type "CLASS"; this is re-run on every matching filter
        // event, not just once at setup.
        recyclerView.canLoadMore = getRankAreaType() != "CLASS"

    }


    private lateinit var mRankAdapter: RankAdapter

    private var mRankCourseLevel: CourseLevelByRank? = null

    var mEmptyIcon: EmptyIcon = EmptyIcon(R.drawable.ic_empty_rank, "暂时无人上榜")

    private fun getListData(page: Int) {
        mEmptyIcon = EmptyIcon(R.drawable.ic_empty_rank, "暂时无人上榜")
        RankModel.getRankList(getRankCategory(), getRankAreaType(), mRankCourseLevel?.code
                ?: "", this, page)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(Scheduler_main())
                .subscribe(object : ApiSubscriber<List<RankInfo>>() {
                    override fun onSuccess(baseResult: List<RankInfo>?) {
                        // On page 1 the first three results go to the top-three display and the
                        // rest to the list: 10 results give 3 on top and 7 rows, while 2 results
                        // give 2 on top and an empty list.
                        if (page == 1) {
                            recyclerView.handleSuccess(baseResult?.drop(3), mEmptyIcon)
                            updateTop3RankInfo(baseResult?.take(3))
                        } else {
                            recyclerView.handleSuccess(baseResult, mEmptyIcon)
                        }
                    }

                    // Clears the pull-to-refresh spinner when the request ends.
                    override fun onLoadFinish() {
                        super.onLoadFinish()
                        swipeLayout.isRefreshing = false
                    }

                    override fun onFail(e: Throwable) {
                        recyclerView.handleError()
                        // Only a failed first page clears the top three; a failed later page
                        // leaves them as they are.
                        if (page == 1)
                            updateTop3RankInfo(null)
                    }
                })

    }

    private fun getMeRankData() {
        // Clears the own-rank display before requesting, so an old entry is not shown while the
        // new one loads; a failure clears it again.
        updateMeRankInfo(null)
        RankModel.getMyRankData(getRankCategory(), getRankAreaType(), mRankCourseLevel?.code
                ?: "", this)
                .compose(RxSchedulerHelper.io_main())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(object : ApiSubscriber<RankInfo>() {
                    override fun onSuccess(baseResult: RankInfo?) {
                        updateMeRankInfo(baseResult)
                    }

                    override fun onFail(e: Throwable) {
                        super.onFail(e)
                        updateMeRankInfo(null)

                    }
                })

    }

    override fun onLazyLoad() {
    }

    @Subscribe
    fun onRankDataUpdateEvent(rankFilterChangeEvent: RankFilterChangeEvent) {
        val rankTypeArea = rankFilterChangeEvent.courseLevelByRank
        // Every RankFragment page receives each event, so a page ignores events with no course
        // level or whose level is not equal to its own; only the matching page reloads.
        if (rankTypeArea == null || rankTypeArea != mRankCourseLevel) {
            return
        }
        Log.d("WQF", "rank onRankDataUpdateEvent mRankCourseLevel=$mRankCourseLevel rankTypeArea=$rankTypeArea")
        toggleLoad()
        recyclerView.getFirstPage()
        getMeRankData()
    }

    companion object {

        /**
         * The position goes into the arguments bundle rather than a field, so onCreateView can
         * read it back after the fragment is recreated.
         */
        fun newInstance(pagePosition: Int): RankFragment {
            val rankFragment = RankFragment()
            val bundle = Bundle()
            bundle.putInt("rank_page_position", pagePosition)
            rankFragment.arguments = bundle
            return rankFragment
        }
    }


}
