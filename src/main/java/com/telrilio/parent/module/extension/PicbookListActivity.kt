/*
 * Shows a three-column grid of picture books for one category, loading pages from ExtensionModel
 * into a LoadMoreRecycler. The category and module parameters arrive as intent extras set by
 * start. onCreate sets the title from the category name, sets up the grid, then asks for the first
 * page. Each page request goes through getPicbookPageDatas, which hands the records or the error
 * back to the recycler. Pull-to-refresh starts again from the first page, and tapping a book opens
 * PicbookDetailActivity with that book.
 */
package com.telrilio.parent.module.extension

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.bean.PicbookDetailBean
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.parent.R
import com.telrilio.parent.common.Constant
import com.telrilio.parent.common.networkApi.BasePageListResponse
import com.telrilio.parent.module.extension.adapter.PicbookListAdapter
import com.telrilio.parent.module.extension.bean.ModuleParam
import com.telrilio.parent.module.extension.bean.PicbookCategoryBean
import com.telrilio.parent.module.extension.model.ExtensionModel
import com.telrilio.parent.utils.init
import com.melmemex.utils.ToastUtil
import com.melmemex.widget.BaseItemDecoration
import com.melmemex.widget.SwipeLayout
import com.melmemex.widget.recycler.LoadMoreRecycler
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.layout_recyclerview_basic_white.*

class PicbookListActivity : BaseActivity() {

    companion object {
        /**
         * The extra keys used here must match the ones the lazy properties below read back.
         */
        fun start(context: Context, picbookCategoryBean: PicbookCategoryBean, moduleParam: ModuleParam) {
            val intent = Intent(context, PicbookListActivity::class.java)
            intent.putExtra("picbookcategory", picbookCategoryBean)
            intent.putExtra("extension_module_param", moduleParam)
            context.startActivity(intent)
        }
    }

    private val mPicbookCategoryBean by lazy {
        // The category extra is required: if it is missing, the !! throws the first time this is
        // read, which is when onCreate sets the title.
        intent.getParcelableExtra<Parcelable>("picbookcategory")!! as PicbookCategoryBean
    }

    private val mModuleParam by lazy {
        // Unlike the category, a missing module parameter falls back to a default ModuleParam.
        intent?.getParcelableExtra<Parcelable>("extension_module_param") as ModuleParam? ?: ModuleParam()
    }

    private val mPicbookListAdapter by lazy {
        PicbookListAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithCenterToolbar(R.layout.layout_recyclerview_basic_white)
        setCenterTitle(mPicbookCategoryBean.name)

        initRecyclerView()

        recyclerView.getFirstPage()
    }

    private fun initRecyclerView() {
        val recycler: LoadMoreRecycler = recyclerView
        // Puts 12dp between cells and along the grid edges, converted to pixels for the screen
        // density.
        recycler.init(GridLayoutManager(this, 3), mPicbookListAdapter).addItemDecoration(
                BaseItemDecoration.Builder().apply {
                    setEdgeSpace(ConvertUtils.dp2px(12f))
                    setSpace(ConvertUtils.dp2px(12f))
                }.build()
        )

        // The item is cast to a nullable type, so a null entry shows a toast instead of opening
        // the detail screen.
        mPicbookListAdapter.setOnItemClickListener { adpter, view, pos ->
            val data = (mPicbookListAdapter.data.get(pos)) as PicbookDetailBean?
            if (data != null) {
                val intent = Intent(this, PicbookDetailActivity::class.java)
                intent.putExtra("picbook_detail", data)
                startActivity(intent)
            } else {
                ToastUtil.toast(this, "绘本数据获取失败")
            }
        }

        recyclerView.setLoadMoreListener {
            // The recycler supplies the page number to load.
            getPicbookPageDatas(it)
        }

        swipeLayout.setOnRefreshListener(object : SwipeLayout.OnRefreshListener {
            override fun onRefresh() {
                // Refresh reloads from the first page, and onLoadFinish below clears the spinner.
                recyclerView.getFirstPage(false)
            }
        })
    }

    private fun getPicbookPageDatas(page: Int) {

        // Category type 1111 is loaded per module instead of per category
        val observable = if (mPicbookCategoryBean.typeId == 1111)
            // Both branches use the same page size and differ only in the filter: the module id or
            // the category typeId.
            ExtensionModel.getPicbookInstPageList(page, Constant.DEFAULT_PICBOOK_PAGESIZE, mModuleParam.moduleId)
        else
            ExtensionModel.getPicbookPageList(page, Constant.DEFAULT_PICBOOK_PAGESIZE, mPicbookCategoryBean.typeId)

        // Bound to DESTROY, so a response that arrives after the screen is destroyed is not
        // delivered to its views.
        observable.compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(object : ApiSubscriber<BasePageListResponse<PicbookDetailBean>>() {
            override fun onSuccess(t: BasePageListResponse<PicbookDetailBean>?) {
                // When the response itself is null, null records are passed to the recycler
                // unchanged.
                recyclerView.handleSuccess(t?.records)
            }

            override fun onFail(throwable: Throwable?) {
                recyclerView.handleError()
            }

            override fun onLoadFinish() {
                // Clears the refresh indicator whether this load came from a refresh or from
                // load-more.
                swipeLayout.isRefreshing = false
            }
        })

    }
}
