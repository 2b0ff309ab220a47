/*
 * Shows teaching-idea videos in a two-column grid and opens the video player for a tapped item.
 * onCreate wires the recycler, its listeners and the adapter, then asks the LoadMoreRecycler for
 * its first page. The load listener calls getIdeaListData, which fetches the list from
 * DiscoveryModel and reports the result or error back to the recycler. The page number is not sent
 * with the request, so each load fetches the whole list, and the adapter is then marked as having
 * nothing more to load.
 */
package com.telrilio.parent.module.extension

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.ConvertUtils
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.parent.R
import com.telrilio.parent.module.discovery.DiscoveryVideoPlayActivity
import com.telrilio.parent.module.discovery.bean.DiscoveryVideoBean
import com.telrilio.parent.module.discovery.model.DiscoveryModel
import com.telrilio.parent.module.extension.adapter.ExtensionTeachIdeaAdapter
import com.telrilio.parent.utils.init
import com.melmemex.widget.BaseItemDecoration
import com.melmemex.widget.SwipeLayout
import com.melmemex.widget.recycler.EmptyIcon
import com.melmemex.widget.recycler.LoadMoreRecycler
import com.trello.rxlifecycle2.android.ActivityEvent

class ExtensionTeachIdeaActivity : BaseActivity() {
    companion object {
        /**
         * The screen needs no extras, so any Context can open it.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, ExtensionTeachIdeaActivity::class.java))
        }
    }

    /**
     * One lazily built adapter is shared by the grid, the item click handler and onLoadFinish.
     */
    private val mExtensionTeachIdeaAdapter: ExtensionTeachIdeaAdapter by lazy {
        ExtensionTeachIdeaAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithCenterToolbar(R.layout.layout_recyclerview_basic_white)
        setCenterTitle("教学理念")

        initRecyclerView()
        // Runs after initRecyclerView so the adapter and load listener exist before the first page
        // is requested.
        findViewById<LoadMoreRecycler>(R.id.recyclerView).getFirstPage()
    }

    private fun initRecyclerView() {
        findViewById<LoadMoreRecycler>(R.id.recyclerView).init(GridLayoutManager(this, 2), mExtensionTeachIdeaAdapter)
            .apply {
                // Adding spacing only when the view has no decoration yet keeps gaps from doubling
                // if this setup runs again.
                if (itemDecorationCount == 0) {
                    addItemDecoration(
                        BaseItemDecoration.Builder().apply {
                            // 12dp is converted to pixels for the device density and used both
                            // between cells and at the grid edges.
                            setSpace(ConvertUtils.dp2px(12f))
                            setEdgeSpace(ConvertUtils.dp2px(12f))
                            setIncludeLast(false)
                        }.build())
                }
            }

        findViewById<LoadMoreRecycler>(R.id.recyclerView).setLoadMoreListener {
            getIdeaListData(it)
        }

        findViewById<SwipeLayout>(R.id.swipeLayout).setOnRefreshListener(object : SwipeLayout.OnRefreshListener {
            override fun onRefresh() {
                findViewById<LoadMoreRecycler>(R.id.recyclerView).getFirstPage(false)
            }
        })

        // A position without an item returns early and opens nothing.
        mExtensionTeachIdeaAdapter.setOnItemClickListener { adapter, view, position ->
            val videoBean = mExtensionTeachIdeaAdapter.getItem(position) ?: return@setOnItemClickListener
            // 6: video source type passed to the player for teaching-idea videos
            DiscoveryVideoPlayActivity.start(this, videoBean.discoveryVideoId, 6)
        }
    }

    private fun getIdeaListData(page: Int) {
        // The subscription is bound to DESTROY, so callbacks stop once the activity is destroyed.
        DiscoveryModel.getIdeaAllList()
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : ApiSubscriber<List<DiscoveryVideoBean>>() {
                override fun onSuccess(t: List<DiscoveryVideoBean>) {
                    findViewById<LoadMoreRecycler>(R.id.recyclerView).handleSuccess(t, EmptyIcon(R.drawable.ic_empty_letter, "暂时没有相关教学理念"))
                }

                override fun onError(e: Throwable) {
                    // The base error handling runs first, then the recycler updates its own error
                    // state.
                    super.onError(e)
                    findViewById<LoadMoreRecycler>(R.id.recyclerView).handleError()
                }

                // Once the request finishes, the refresh spinner is stopped.
                override fun onLoadFinish() {
                    super.onLoadFinish()
                    findViewById<SwipeLayout>(R.id.swipeLayout).setRefreshing(false)
                    mExtensionTeachIdeaAdapter.NoMoreLoad()
                }
            })
    }
}
