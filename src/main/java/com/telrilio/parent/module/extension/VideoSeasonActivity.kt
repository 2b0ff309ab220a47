/*
 * Shows one video series as a list of at most two groups held as VideoSeasonEntity rows in a
 * single adapter: its seasons (type 1) and recommended series (type 2). start packs the series and
 * module param into the intent, initData reads them back, sets the title and calls getFirstPage,
 * and the recycler's load-more listener starts both network requests. Each response replaces or
 * removes only its own group, then notifies the adapter. Taps open VideoEpisodeActivity for a
 * season, this activity again for a recommended series, or VideoSeriesActivity from the recommend
 * group's more button, each carrying the same module param.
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
import com.telrilio.parent.module.extension.adapter.VideoSeasonNewAdapter
import com.telrilio.parent.module.extension.bean.ModuleParam
import com.telrilio.parent.module.extension.bean.VideoSeasonBean
import com.telrilio.parent.module.extension.bean.VideoSeasonEntity
import com.telrilio.parent.module.extension.bean.VideoSeriesBean
import com.telrilio.parent.module.extension.model.ExtensionModel
import com.telrilio.parent.utils.init
import com.melmemex.utils.SimpleDivider
import com.melmemex.widget.SwipeLayout
import com.melmemex.widget.recycler.LoadMoreRecycler
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.layout_recyclerview_basic_white.*

class VideoSeasonActivity : BaseActivity() {

    // Both lateinit fields are set only in initData, so the click handlers and requests must not
    // run before it.
    private lateinit var mVideoSeries: VideoSeriesBean
    private lateinit var mExtensionModuleParam: ModuleParam;
    // One adapter lives as long as the activity, so after a new intent the old groups stay visible
    // until each response replaces or removes them.
    var mVideoSeasonNewAdapter = VideoSeasonNewAdapter();

    companion object {
        /**
         * The extra keys here must match the ones initData reads.
         */
        fun start(context: Context, videoSeriesBean: VideoSeriesBean, moduleParam: ModuleParam) {
            val intent = Intent(context, VideoSeasonActivity::class.java);
            intent.putExtra("videoseries", videoSeriesBean)
            intent.putExtra("extension_module_param", moduleParam)
            context.startActivity(intent);
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithCenterToolbar(R.layout.layout_recyclerview_basic_white);
        // The recycler and its listeners are set up before initData calls getFirstPage, so the
        // load listener already exists when the first page is requested.
        initRecyclerView();
        initData(intent)
    }

    fun initData(intent: Intent) {
        // A missing module param falls back to a default ModuleParam, but a missing series makes
        // the !! below throw.
        mExtensionModuleParam = intent.getParcelableExtra<ModuleParam>("extension_module_param") ?: ModuleParam();
        mVideoSeries = intent.getParcelableExtra<VideoSeriesBean>("videoseries")!!;
        setCenterTitle(mVideoSeries.name);
        recyclerView.getFirstPage()
    }

    // An intent delivered to an existing instance swaps in the new series and module param and
    // reloads the list.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        initData(intent);
    }

    private fun initRecyclerView() {
        recyclerView.init(LinearLayoutManager(this), mVideoSeasonNewAdapter).addItemDecoration(
            SimpleDivider(
                ConvertUtils.dp2px(20f),
                true,
                true
            )
        )
        // groupPosition picks the adapter row and childPosition the item inside that row's list.
        // Type 1 rows open a season's episodes, and any other type opens the tapped recommended
        // series. The handler returns true even when nothing was found.
        mVideoSeasonNewAdapter.setOnInnerChildClickListener { _, _, groupPosition, childPosition ->
            mVideoSeasonNewAdapter.getItem(
                groupPosition
            )?.also {
                when (it.type) {
                    1 -> {
                        it.videoSeasonData?.get(childPosition)?.also { videoSeasonBean ->
                            VideoEpisodeActivity.start(
                                this,
                                mVideoSeries.seriesId,
                                videoSeasonBean.seasonId,
                                moduleParam = mExtensionModuleParam
                            )
                        }
                    }
                    else -> {
                        it.videoSeriesRecommendData?.get(childPosition)?.also { videoSeriesBean ->
                            VideoSeasonActivity.start(
                                this,
                                videoSeriesBean,
                                moduleParam = mExtensionModuleParam
                            )
                        }
                    }
                }
            }

            return@setOnInnerChildClickListener true;
        }

        // A null row returns false. Otherwise the click counts as handled, though only tv_more on
        // a type 2 row does anything.
        mVideoSeasonNewAdapter.setOnItemChildClickListener { _, view, position ->
            mVideoSeasonNewAdapter.getItem(position)?:return@setOnItemChildClickListener false;
            when(view.id){
                com.english.speakstreet.R.id.tv_more->{
                    when (mVideoSeasonNewAdapter.getItem(position)!!.type) {
                        2->{
                            //更多推荐
                            VideoSeriesActivity.start(this, moduleParam = mExtensionModuleParam);
                        }
                    }

                }
            }
            return@setOnItemChildClickListener true
        }

        // Both requests run on every load and finish independently. New rows are appended, so
        // whichever response first creates its group comes first. For example, if recommendations
        // arrive before seasons, the type 2 row sits above the type 1 row.
        recyclerView.setLoadMoreListener {
            getVideoSeasonListData()
            getRecommendsData();
        }

        swipeLayout.setOnRefreshListener(object : SwipeLayout.OnRefreshListener {
            override fun onRefresh() {
                recyclerView?.getFirstPage(false);
            }
        })
    }

    private fun getVideoSeasonListData() {
        ExtensionModel.getVideoSeasonPageList(mVideoSeries.seriesId)
            .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : ApiSubscriber<List<VideoSeasonBean>?>() {
                override fun onSuccess(t: List<VideoSeasonBean>?) {
                    // A null or empty reply drops the season group entirely rather than leaving an
                    // empty row.
                    if (t.isNullOrEmpty()) {
                        mVideoSeasonNewAdapter.removeDataByType(1);
                    } else {
                        if (null == mVideoSeasonNewAdapter.getDataByType(1)) { //没有找到
                            mVideoSeasonNewAdapter.data.add(
                                VideoSeasonEntity(
                                    type = 1,
                                    videoSeasonData = t as MutableList<VideoSeasonBean>
                                )
                            );
                        } else {
                            // An existing season row is refilled in place, so its position in the
                            // list does not change.
                            mVideoSeasonNewAdapter.getDataByType(1)?.videoSeasonData?.clear();
                            mVideoSeasonNewAdapter.getDataByType(1)?.videoSeasonData?.addAll(
                                t
                            )
                        }
                    }
                    mVideoSeasonNewAdapter.notifyDataChanged()
                }

                // Only the season request stops the refresh spinner and marks loading finished.
                // The recommend request has no onLoadFinish, so the spinner can stop while
                // recommendations are still pending.
                override fun onLoadFinish() {
                    super.onLoadFinish()
                    swipeLayout.isRefreshing = false
                    mVideoSeasonNewAdapter.NoMoreLoad();
                }
            })

    }

    private fun getRecommendsData() {
        // Passes the series id, the literal 2 and the module id. Its result fills only the type 2
        // group.
        ExtensionModel.getVideoSeriesRecommendList(mVideoSeries.seriesId, 2, mExtensionModuleParam.moduleId)
            .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : ApiSubscriber<List<VideoSeriesBean>?>() {
                override fun onSuccess(t: List<VideoSeriesBean>?) {
                    // A null or empty reply drops the recommend group.
                    if (t.isNullOrEmpty()) {
                        mVideoSeasonNewAdapter.removeDataByType(2);
                    } else {
                        if (null == mVideoSeasonNewAdapter.getDataByType(2)) { //没有找到
                            mVideoSeasonNewAdapter.data.add(
                                VideoSeasonEntity(
                                    type = 2,
                                    videoSeriesRecommendData = t as MutableList<VideoSeriesBean>
                                )
                            );
                        } else {
                            mVideoSeasonNewAdapter.getDataByType(2)?.videoSeriesRecommendData?.clear();
                            mVideoSeasonNewAdapter.getDataByType(2)?.videoSeriesRecommendData?.addAll(
                                t
                            )
                        }
                    }
                    mVideoSeasonNewAdapter.notifyDataChanged()
                }
            })
    }
}
