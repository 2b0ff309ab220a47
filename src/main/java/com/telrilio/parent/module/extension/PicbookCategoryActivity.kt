/*
 * Shows a module's picture books as up to three sections in one list: recently read (type 1),
 * in-house picbooks (type 2) and categories (type 3). Each call of the recycler's load listener
 * fires three independent requests. Each response adds, refills or removes only its own section in
 * the adapter's data, found by type, then redraws the list. A section added for the first time is
 * appended, so section order follows which response succeeds first. Tapping a book opens its
 * detail page, and the more button on the in-house section opens the full list page.
 */
package com.telrilio.parent.module.extension

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.bean.PicbookDetailBean
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.parent.R
import com.telrilio.parent.module.extension.adapter.PicbookCategotyNewAdapter
import com.telrilio.parent.module.extension.bean.ModuleParam
import com.telrilio.parent.module.extension.bean.PicbookCategoryBean
import com.telrilio.parent.module.extension.bean.PicbookCategoryEntity
import com.telrilio.parent.module.extension.model.ExtensionModel
import com.telrilio.parent.utils.init
import com.melmemex.utils.SimpleDivider
import com.melmemex.utils.ToastUtil
import com.melmemex.widget.SwipeLayout
import com.melmemex.widget.recycler.LoadMoreRecycler
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.layout_recyclerview_basic_white.*

/**
 * 绘本类别
 *
 * Entity types: 1 = recently read, 2 = in-house picbooks, 3 = categories.
 */
class PicbookCategoryActivity : BaseActivity() {
    // Read from the extra that start() writes under the same key. If the activity was launched
    // without it, a default ModuleParam is used instead, so later reads of moduleId and moduleName
    // have an object to work on.
    private val mModuleParam: ModuleParam by lazy {
        intent?.getParcelableExtra("extension_module_param") ?: ModuleParam()
    }

    // The adapter's data list holds one PicbookCategoryEntity per visible section, and every
    // request callback looks its section up through getDataByType.
    val mPicbookCategotyNewAdapter: PicbookCategotyNewAdapter by lazy {
        PicbookCategotyNewAdapter(mModuleParam)
    }

    companion object {
        /**
         * The extra key here must stay equal to the one read by mModuleParam.
         */
        fun start(context: Context, moduleParam: ModuleParam) {
            val starter = Intent(context, PicbookCategoryActivity::class.java)
            starter.putExtra("extension_module_param", moduleParam)
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithCenterToolbar(R.layout.layout_recyclerview_basic_white)
        setCenterTitle(mModuleParam.moduleName)
        // Runs before the first page is requested so the adapter, decoration and load listener are
        // already attached.
        initRecyclerView()
        recyclerView.getFirstPage()
    }

    private fun initRecyclerView() {
        recyclerView.init(LinearLayoutManager(this), mPicbookCategotyNewAdapter)
                .addItemDecoration(SimpleDivider(ConvertUtils.dp2px(16f), true, true))
        // groupPos picks the section in the adapter data and childPos picks the book inside it. A
        // type 1 book comes from recentrData, a type 2 book from instData, and it is passed on as
        // the picbook_detail extra. Category sections (type 3) do nothing here.
        mPicbookCategotyNewAdapter.setOnInnerChildClickListener { _, _, groupPos, childPos ->
            val entity = mPicbookCategotyNewAdapter.data[groupPos]
            when (entity.type) {
                1,
                2 ->
                    if (entity != null) {
                        val intent = Intent(this, PicbookDetailActivity::class.java).apply {
                            val bean: PicbookDetailBean? = when (entity.type) {
                                1 -> entity.recentrData?.get(childPos)
                                else -> entity.instData?.get(childPos)
                            }
                            putExtra("picbook_detail", bean)
                        }
                        startActivity(intent)
                    } else {
                        ToastUtil.toast(this, "绘本数据获取失败")
                    }
                else -> {
                }
            }
            true
        }
        mPicbookCategotyNewAdapter.setOnItemChildClickListener { _, view, position ->
            val data = mPicbookCategotyNewAdapter.getItem(position) ?: return@setOnItemChildClickListener false

            // Only the more button of the in-house section opens the list page. It receives the
            // section's instData, which holds the list as already shortened by trimInstData.
            if (view.id == com.english.speakstreet.R.id.tv_more && data.type == 2) {
                PicbookListActivity.start(
                        this,
                        PicbookCategoryBean(1111, "自研绘本", 0, data.instData),
                        mModuleParam
                )
            }
            true
        }
        // it is the page number supplied by the recycler. Only the category request uses it; the
        // history and in-house requests always fetch their whole list.
        recyclerView.setLoadMoreListener {
            getPicbookCategoryData(it)
            getPicbookHistoryData()
            getPicbookInstData()
        }
        // The spinner this starts is cleared in the category request's onLoadFinish.
        swipeLayout.setOnRefreshListener(object : SwipeLayout.OnRefreshListener {
            override fun onRefresh() {
                recyclerView.getFirstPage(false)
            }
        })
    }

    private fun getPicbookCategoryData(page: Int) {
        // A page size of 1000 lets one page carry up to 1000 categories.
        val observable = ExtensionModel.getPicbookCategoryList(page, 1000, mModuleParam.moduleId)
        // bindUntilEvent(DESTROY) disposes the subscription when the activity is destroyed, so the
        // callbacks stop touching its views.
        observable.compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ApiSubscriber<com.telrilio.parent.common.networkApi.BasePageListResponse<PicbookCategoryBean>>() {
                    override fun onSuccess(t: com.telrilio.parent.common.networkApi.BasePageListResponse<PicbookCategoryBean>?) {
                        // A null response or empty records removes the whole category section
                        // rather than showing an empty one.
                        if (t?.records.isNullOrEmpty()) {
                            mPicbookCategotyNewAdapter.removeDataByType(3)
                        } else {
                            // The first success adds a new entity. Later successes clear and
                            // refill the existing list in place, so the entity keeps its position
                            // in data.
                            if (mPicbookCategotyNewAdapter.getDataByType(3) == null) {
                                mPicbookCategotyNewAdapter.data.add(PicbookCategoryEntity(
                                        3,
                                        categoryData = t?.records as MutableList<PicbookCategoryBean>?
                                ))
                            } else {
                                mPicbookCategotyNewAdapter.getDataByType(3)?.apply {
                                    categoryData?.clear()
                                }
                                mPicbookCategotyNewAdapter.getDataByType(3)?.categoryData?.addAll(t?.records
                                        ?: listOf())
                            }
                        }
                        mPicbookCategotyNewAdapter.notifyDataChanged()

                    }

                    // Only this request stops the refresh indicator and calls NoMoreLoad on the
                    // adapter. The history and in-house requests may therefore still be running
                    // when the spinner stops.
                    override fun onLoadFinish() {
                        super.onLoadFinish()
                        swipeLayout.isRefreshing = false
                        mPicbookCategotyNewAdapter.NoMoreLoad()
                    }
                })
    }

    private fun getPicbookHistoryData() {
        val observable = ExtensionModel.getPicbookHistoryList(mModuleParam.moduleId)
        observable.compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ApiSubscriber<List<PicbookDetailBean>>() {
                    override fun onSuccess(t: List<PicbookDetailBean>?) {
                        // This is the same remove, add or refill pattern as the category request,
                        // applied to the type 1 section. It leaves the refresh indicator alone.
                        if (t.isNullOrEmpty()) {
                            mPicbookCategotyNewAdapter.removeDataByType(1)
                        } else {
                            if (mPicbookCategotyNewAdapter.getDataByType(1) == null) {
                                mPicbookCategotyNewAdapter.data.add(PicbookCategoryEntity(1, recentrData = t as MutableList<PicbookDetailBean>?))
                            } else {
                                mPicbookCategotyNewAdapter.getDataByType(1)?.apply {
                                    recentrData?.clear()
                                }
                                mPicbookCategotyNewAdapter.getDataByType(1)?.recentrData?.addAll(
                                        t)
                            }
                        }
                        mPicbookCategotyNewAdapter.notifyDataChanged()
                    }

                })
    }

    /**
     * 自研绘本
     */
    private fun getPicbookInstData() {
        val observable = ExtensionModel.getPicbookInstList(mModuleParam.moduleId)
        observable.compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ApiSubscriber<List<PicbookDetailBean>>() {
                    override fun onSuccess(t: List<PicbookDetailBean>?) {
                        if (t.isNullOrEmpty()) {
                            mPicbookCategotyNewAdapter.removeDataByType(2)
                        } else {
                            if (mPicbookCategotyNewAdapter.getDataByType(2) == null) {
                                // Only the type 2 entity gets a title and a showMore flag.
                                mPicbookCategotyNewAdapter.data.add(PicbookCategoryEntity(
                                        2,
                                        "自研绘本",
                                        t.size in 4..5 || t.size > 6,
                                        instData = trimInstData(t) as MutableList<PicbookDetailBean>?
                                ))
                            } else {
                                mPicbookCategotyNewAdapter.getDataByType(2)?.apply {
                                    instData?.clear()
                                }
                                mPicbookCategotyNewAdapter.getDataByType(2)?.apply {
                                    // showMore is recomputed on every refill so it follows the new
                                    // response size.
                                    showMore = t.size in 4..5 || t.size > 6
                                }
                                mPicbookCategotyNewAdapter.getDataByType(2)?.instData?.addAll(
                                        trimInstData(t) as MutableList<PicbookDetailBean>)
                            }
                        }
                        mPicbookCategotyNewAdapter.notifyDataChanged()
                    }
                })
    }

    /**
     *
     * 自研绘本
     *     1.4-5个显示 3个
     *     2.6个以上显示 6个
     *     3.4-5 6+ 显示更多
     *     4.少于4个不显示
     */
    fun trimInstData(instData: List<PicbookDetailBean>): List<PicbookDetailBean>? {
        // Sizes 0 to 3 and exactly 6 fall through to the last branch and come back whole. Those
        // are the sizes for which showMore is false.
        return if (instData.size in 4..5) {
            instData.take(3)
        } else if (instData.size > 6) {
            instData.take(6)
        } else {
            instData
        }
    }
}
