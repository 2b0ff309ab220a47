/*
 * Shows one effect category as a vertical list of typed rows: a type-7 row built from the category
 * passed in the arguments, plus type-6 and type-8 rows filled from random-list requests. Each row
 * is added, refilled in place or removed by type through the adapter's getDataByType and
 * removeDataByType. A row is added only when getDataByType finds none, so these paths keep at most
 * one row per type. Taps on a row's inner videos open the player with that video's id and the row
 * type, and the more link opens the matching full list. An EventBus subscription, live from
 * initLogic to onDestroyView, patches play counts in the type-8 row.
 */
package com.telrilio.parent.module.discovery

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.telrilio.commonlib.base.BaseFragment
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.parent.R
import com.telrilio.parent.event.DiscoveryVideoWatched
import com.telrilio.parent.module.discovery.adapter.DiscoveryAdapter
import com.telrilio.parent.module.discovery.bean.DiscoveryEntity
import com.telrilio.parent.module.discovery.bean.DiscoveryVideoBean
import com.telrilio.parent.module.discovery.bean.EffectVideoCategoryBean
import com.telrilio.parent.module.discovery.bean.StarWorksVideoBean
import com.telrilio.parent.module.discovery.model.DiscoveryModel
import com.telrilio.parent.utils.init
import com.melmemex.utils.SimpleDivider
import com.melmemex.widget.SwipeLayout
import com.trello.rxlifecycle2.android.FragmentEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.layout_recyclerview_basic_white.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.concurrent.TimeUnit

class DiscoveryEffectFragment :
    BaseFragment() {

    companion object {
        /**
         * Bundle key under which newInstance stores the category and mEffectVideoIntentData reads
         * it back.
         */
        const val DISCOVERY_EFFECT_CATEGORY = "discovery_effect_category"

        fun newInstance(effectVideoCategoryBean: EffectVideoCategoryBean): DiscoveryEffectFragment {
            val fragment = DiscoveryEffectFragment()
            val bundle = Bundle()
            bundle.putParcelable(DISCOVERY_EFFECT_CATEGORY, effectVideoCategoryBean)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Read once, on first access; it stays null when the fragment was created without arguments.
     */
    val mEffectVideoIntentData: EffectVideoCategoryBean? by lazy {
        arguments?.getParcelable(DISCOVERY_EFFECT_CATEGORY)
    }

    private val mDiscoveryEffectListAdapter by lazy {
        DiscoveryAdapter()
    }

    override fun initLogic() {
        // Paired with the unregister in onDestroyView, so each view lifetime registers once;
        // EventBus rejects a second registration of the same subscriber.
        EventBus.getDefault().register(this)
        initRecyclerView()
        recyclerView?.getFirstPage()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }


    private fun initRecyclerView() {
        recyclerView
            .init(LinearLayoutManager(context), mDiscoveryEffectListAdapter)
            .addItemDecoration(
                SimpleDivider(
                    ConvertUtils.dp2px(20f),
                    horizontalItemDecoration = true,
                    horizontalMarginEnable = false
                )
            )
        //条目类型: 6 教学理念, 7 级别效果, 8 明星作品
        mDiscoveryEffectListAdapter.setOnInnerChildClickListener { _, _, position, childPosition ->
            mDiscoveryEffectListAdapter.getItem(position)?.let { entity ->
                when (entity.type) {
                    // position picks the row and childPosition indexes into that row's own list,
                    // so a type-6 row takes its id from ideaVideoDatas; a row whose list is null
                    // ignores the tap.
                    6 -> {
                        //跳转到视频播放页面
                        entity.ideaVideoDatas?.let {
                            DiscoveryVideoPlayActivity.start(
                                context,
                                it[childPosition].discoveryVideoId,
                                entity.type
                            )
                        }
                    }
                    // Star rows hold StarWorksVideoBean items, so the id comes from starVideoId
                    // rather than discoveryVideoId.
                    8 -> {
                        //跳转到视频播放页面
                        entity.starVideoDatas?.let {
                            DiscoveryVideoPlayActivity.start(
                                context,
                                it[childPosition].starVideoId,
                                entity.type
                            )
                        }

                    }
                    7 -> {
                        //跳转到视频播放页面
                        entity.effectVideoDatas?.let {
                            DiscoveryVideoPlayActivity.start(
                                context,
                                it[childPosition].discoveryVideoId,
                                entity.type
                            )
                        }

                    }
                    else -> {}
                }
            }

            // true is returned for every row type, including the types the when ignores.
            true
        }
        // Returns false only when the position has no item; otherwise it returns true, even for
        // views other than tv_more.
        mDiscoveryEffectListAdapter.setOnItemChildClickListener { _, view, position ->
            val item = mDiscoveryEffectListAdapter.getItem(position)
                ?: return@setOnItemChildClickListener false
            when (view.id) {
                com.english.speakstreet.R.id.tv_more ->
                    when (item.type) {
                        // Type 7 has no branch here, so the more link on a type-7 row does
                        // nothing.
                        6 -> {
                            DiscoveryIdeaListActvity.start(context)
                        }
                        8 -> {
                            DiscoveryStarListActivity.start(context)
                        }
                    }
                else -> {

                }
            }

            true
        }
        recyclerView.run {
            // Load more does not page: it requests both random lists again, and they refill the
            // type-6 and type-8 rows in place instead of appending rows.
            setLoadMoreListener {
                getIdeaRandomList()
                getStarRandomList()
            }
        }
        swipeLayout.setOnRefreshListener(object : SwipeLayout.OnRefreshListener {
            override fun onRefresh() {
                recyclerView.getFirstPage(false)
            }
        })

        //这里显示级别效果
        Observable.timer(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ //级别效果视频列表为空时移除该类型数据
                // Runs once, 200 ms after setup, on the main thread, and errors go to the empty
                // handler. An empty video list removes any type-7 row, so a category with zero
                // videos shows only the type-6 and type-8 rows.
                if (mEffectVideoIntentData?.videoList?.isNullOrEmpty() == true) {
                    mDiscoveryEffectListAdapter.removeDataByType(7)
                } else {
                    if (mDiscoveryEffectListAdapter.getDataByType(7) == null) {
                        // toMutableList gives the row its own copy, so the clear in the refill
                        // branch below does not empty the category's list.
                        mDiscoveryEffectListAdapter.data.add(
                            DiscoveryEntity(
                                7,
                                mEffectVideoIntentData?.text,
                                false,
                                false,
                                null,
                                null,
                                null,
                                null,
                                (mEffectVideoIntentData?.videoList as? MutableList<DiscoveryVideoBean>)?.toMutableList(),
                                null,
                                0
                            )
                        )
                    } else {
                        mDiscoveryEffectListAdapter.getDataByType(7)
                            ?.let { entity ->
                                entity.effectVideoDatas?.let {
                                    // Refilling keeps the same row object and position, and
                                    // clearing first makes a repeat run replace the videos instead
                                    // of duplicating them.
                                    it.clear()
                                }
                            }
                        mDiscoveryEffectListAdapter.getDataByType(7)
                            ?.let { entity ->
                                entity.effectVideoDatas?.let {
                                    it.addAll(mEffectVideoIntentData?.videoList ?: mutableListOf())
                                }
                            }
                    }
                }
                // Called on every branch, so both removal and refill redraw the list.
                mDiscoveryEffectListAdapter.notifyDataChanged()
                mDiscoveryEffectListAdapter.NoMoreLoad()
            }, {

            })


    }


    private fun getIdeaRandomList() {
        // The reply is dropped once the fragment reaches DESTROY, so it cannot change the adapter
        // after that.
        DiscoveryModel.getIdeaRandomList(2)
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : ApiSubscriber<List<DiscoveryVideoBean>>() {
                override fun onSuccess(t: List<DiscoveryVideoBean>?) {
                    // A null or empty reply removes the type-6 row instead of leaving the previous
                    // videos on screen.
                    if (t.isNullOrEmpty()) {
                        mDiscoveryEffectListAdapter.removeDataByType(6)
                    } else {
                        if (mDiscoveryEffectListAdapter.getDataByType(6) == null) {
                            // The cast makes the new row hold the reply list itself; later replies
                            // are cleared into and added to that same list.
                            mDiscoveryEffectListAdapter.data.add(
                                DiscoveryEntity(
                                    type = 6,
                                    title = "教学理念",
                                    ideaVideoDatas = t as MutableList<DiscoveryVideoBean>
                                )
                            )
                        } else {
                            // Refilling instead of adding keeps a single type-6 row however often
                            // load more fires.
                            mDiscoveryEffectListAdapter.getDataByType(6)
                                ?.ideaVideoDatas?.clear()
                            mDiscoveryEffectListAdapter.getDataByType(6)
                                ?.ideaVideoDatas?.addAll(t)
                        }
                    }
                    mDiscoveryEffectListAdapter.notifyDataChanged()
                }
            })
    }

    private fun getStarRandomList() {
        DiscoveryModel.getStarRandomList(2)
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : ApiSubscriber<List<StarWorksVideoBean>>() {
                override fun onSuccess(t: List<StarWorksVideoBean>?) {
                    if (t.isNullOrEmpty()) {
                        // Same pattern as the idea list, applied to the type-8 row and its
                        // starVideoDatas.
                        mDiscoveryEffectListAdapter.removeDataByType(8)
                    } else {
                        if (mDiscoveryEffectListAdapter.getDataByType(8) == null) {
                            mDiscoveryEffectListAdapter.data.add(
                                DiscoveryEntity(
                                    type = 8,
                                    title = "明星作品",
                                    starVideoDatas = t as MutableList<StarWorksVideoBean>
                                )
                            )
                        } else {
                            mDiscoveryEffectListAdapter.getDataByType(8)
                                ?.starVideoDatas?.clear()
                            mDiscoveryEffectListAdapter.getDataByType(8)
                                ?.starVideoDatas?.addAll(t)
                        }
                    }
                    mDiscoveryEffectListAdapter.notifyDataChanged()
                }

                // Only this request stops the pull-to-refresh spinner, so the spinner ends when
                // the star call finishes, whatever state the idea call is in.
                override fun onLoadFinish() {
                    super.onLoadFinish()
                    swipeLayout?.setRefreshing(false)
                }
            })

    }

    override fun getLayoutId() = R.layout.layout_recyclerview_basic_white


    /**
     * Finds the watched video by starVideoId in the type-8 row, stores the new count and redraws
     * that whole row by its index. Nothing changes when there is no type-8 row or no matching id.
     */
    @Subscribe
    fun onDiscoveryVideoWatched(event: DiscoveryVideoWatched) {
        mDiscoveryEffectListAdapter.getDataByType(8)
            ?.starVideoDatas?.find {
                it.starVideoId == event.starVideoId
            }?.let {
                it.playCount = event.viewCount
                mDiscoveryEffectListAdapter.notifyItemChanged(
                    mDiscoveryEffectListAdapter.getDataIndexByType(
                        8
                    )
                )
            }
    }
}
