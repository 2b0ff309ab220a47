/*
 * Lets the user pick a headwear frame for the current child from a paged three-column grid and
 * preview it on the avatar. Loading, load-more, pull-to-refresh and exchange events all go through
 * getMyHeadwears. On the first page, that method puts a "no headwear" placeholder in front of the
 * records. Tapping an item moves the single usingFlag to it. Save sends the flagged choice to the
 * server, and on success it posts HeadwearChanged and closes the screen.
 */
package com.telrilio.parent.module.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.ConvertUtils
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.commonlib.user.UserManager
import com.telrilio.parent.R
import com.telrilio.parent.common.networkApi.BasePageListResponse
import com.telrilio.parent.event.HeadwearChanged
import com.telrilio.parent.event.ProductExchangeEvent
import com.telrilio.parent.module.shoppingmall.ShoppingMallActivity
import com.telrilio.parent.module.user.bean.HeadwearBean
import com.telrilio.parent.module.user.model.UserModel
import com.telrilio.parent.utils.init
import com.telrilio.parent.widget.HeadwearAvatar
import com.melmemex.widget.BaseItemDecoration
import com.melmemex.widget.SwipeLayout
import com.melmemex.widget.recycler.LoadMoreRecycler
import com.trello.rxlifecycle2.android.ActivityEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ChangeHeadwearActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ChangeHeadwearActivity::class.java))
        }
    }

    val mHeadwearAdapter by lazy { HeadwearAdapter() }

    /**
     * Holds the page number from the first load call and is never reset. Later calls with that
     * same page, such as refreshes, get the placeholder again.
     */
    private var mFirstPage: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)

        setContentViewWithCenterToolbar(R.layout.activity_change_headwear)
        setCenterTitle("更换挂饰")

        findViewById<HeadwearAvatar>(R.id.iv_headwear_switch).setAvatarByChild(UserManager.getCurrentChild())

        findViewById<TextView>(R.id.tv_headwear_more).setOnClickListener { ShoppingMallActivity.start(this) }

        // Does nothing if no item is flagged. The placeholder means putting the headwear off, and
        // any other item is put on by its avatarFrameId.
        findViewById<TextView>(R.id.tv_headwear_save).setOnClickListener {
            //保存当前挂饰
            mHeadwearAdapter.data.firstOrNull { it.usingFlag }?.apply {
                // The placeholder is recognized by this name.
                if (this.name == "无挂饰") {

                    putoffHeadwear()
                } else {
                    putonHeadwear(this.avatarFrameId)
                }
            }
        }

        initRecyclerView()

        findViewById<LoadMoreRecycler>(R.id.rv_headwear).getFirstPage()
    }

    private fun initRecyclerView() {
        findViewById<LoadMoreRecycler>(R.id.rv_headwear).init(GridLayoutManager(this, 3), mHeadwearAdapter)
                .addItemDecoration(BaseItemDecoration(ConvertUtils.dp2px(14f), ConvertUtils.dp2px(12f), 0))

        // Keeps exactly one flagged item. Only two rows are redrawn: the row at the adapter's
        // mIndex with payload "2" and the tapped row with payload "1".
        mHeadwearAdapter.setOnItemClickListener { parent, view, position ->
            mHeadwearAdapter.data.forEachIndexed { index, headwearBean ->
                headwearBean.usingFlag = (index == position)
            }
            mHeadwearAdapter.notifyItemChanged(mHeadwearAdapter.mIndex, "2")
            mHeadwearAdapter.notifyItemChanged(position, "1")
            findViewById<HeadwearAvatar>(R.id.iv_headwear_switch).setFrame(mHeadwearAdapter.data[position].imageUrl)
        }

        // Each further page loads through getMyHeadwears with the page number the recycler
        // supplies.
        findViewById<LoadMoreRecycler>(R.id.rv_headwear).setLoadMoreListener { page ->
            getMyHeadwears(page)
        }

        findViewById<SwipeLayout>(R.id.swipeLayout).setOnRefreshListener(object : SwipeLayout.OnRefreshListener {
            override fun onRefresh() {
                findViewById<LoadMoreRecycler>(R.id.rv_headwear).getFirstPage(false)
            }
        })
    }

    /**
     * Reloads from the first page after a headwear exchange so the newly owned item shows up.
     */
    @Subscribe
    public fun onReceiveEvent(productExchangeEvent: ProductExchangeEvent) {
        if (productExchangeEvent.isHeadwear) {
            findViewById<LoadMoreRecycler>(R.id.rv_headwear).getFirstPage(false)
        }
    }

    fun getMyHeadwears(page: Int) {
        if (mFirstPage == null) mFirstPage = page
        UserModel.getHeadwears(page)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ApiSubscriber<BasePageListResponse<HeadwearBean>>() {
                    override fun onSuccess(t: BasePageListResponse<HeadwearBean>?) {
                        // The first page gets the placeholder item at the front. It is flagged
                        // when no returned record is in use, so at least one item of the first
                        // page always has usingFlag set.
                        val list = ArrayList<HeadwearBean>()
                        // 首项为"无挂饰"，没有正在使用的挂饰时选中它
                        if (page == mFirstPage) list.add(HeadwearBean(usingFlag = t?.records?.firstOrNull { it.usingFlag } == null))
                        // If the response or its records are null, no records are added, so the
                        // first page holds only the placeholder.
                        list.addAll(t?.records ?: listOf<HeadwearBean>())
                        findViewById<LoadMoreRecycler>(R.id.rv_headwear).handleSuccess(list)
                        // The preview uses the first flagged item across all loaded data, not only
                        // this page.
                        findViewById<HeadwearAvatar>(R.id.iv_headwear_switch).setFrame(mHeadwearAdapter.data.first { it.usingFlag }.imageUrl)
                    }

                    override fun onFail(throwable: Throwable?) {
                        findViewById<LoadMoreRecycler>(R.id.rv_headwear).handleError()
                    }

                    // Stops the pull-to-refresh indicator when the request ends.
                    override fun onLoadFinish() {
                        findViewById<SwipeLayout>(R.id.swipeLayout).setRefreshing(false)
                    }
                })
    }

    /**
     * Shows a progress dialog while the request runs. Because of bindUntilEvent, the result is
     * dropped if the activity is destroyed first.
     */
    fun putonHeadwear(avatarFrameId: Int) {
        UserModel.putOnHeadwear(avatarFrameId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ApiSubscriber<Any>(getProgressDialog("应用中...")) {
                    override fun onSuccess(t: Any?) {
                        EventBus.getDefault().post(HeadwearChanged())
                        finish()
                    }
                })
    }

    /**
     * Works like putonHeadwear, but it removes the current frame instead of setting one.
     */
    fun putoffHeadwear() {
        UserModel.putOffHeadwear()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ApiSubscriber<Any>(getProgressDialog("应用中...")) {
                    override fun onSuccess(t: Any?) {
                        EventBus.getDefault().post(HeadwearChanged())
                        finish()
                    }
                })
    }
}
