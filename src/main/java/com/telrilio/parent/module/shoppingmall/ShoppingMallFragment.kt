/*
 * Lists the products of one mall type in a paging recycler. The type comes from the arguments set
 * by newInstance and decides which ShoppingMallModel request fetchProductData sends. The recycler
 * asks for pages through its load-more listener and gets the results back through handleSuccess or
 * handleError. filterOwnState changes the filter sent with every request and reloads page one, and
 * a ProductExchangeEvent also reloads the first page. EventBus registration lasts as long as the
 * view, from onViewCreated to onDestroyView.
 */
package com.telrilio.parent.module.shoppingmall

import com.melmemex.http.HttpResult
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ConvertUtils
import com.telrilio.commonlib.base.BaseFragment
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.parent.R
import com.telrilio.parent.event.ProductExchangeEvent
import com.telrilio.parent.module.shoppingmall.bean.ProductInfo
import com.telrilio.parent.module.shoppingmall.bean.ProductsResult
import com.telrilio.parent.module.shoppingmall.model.ShoppingMallModel
import com.telrilio.parent.utils.init
import com.melmemex.utils.SimpleDivider
import com.melmemex.widget.SwipeLayout
import com.melmemex.widget.recycler.EmptyIcon
import com.melmemex.widget.recycler.LoadMoreRecycler
import com.trello.rxlifecycle2.android.FragmentEvent

import io.reactivex.Observable

import kotlinx.android.synthetic.main.layout_loadmore_recyclerview_only.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ShoppingMallFragment : BaseFragment() {

    companion object {
        const val MALL_TYPE = "mall_type"

        fun newInstance(mallType: String): ShoppingMallFragment {
            val fragment = ShoppingMallFragment()
            val bundle = Bundle()
            bundle.putString(MALL_TYPE, mallType)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Falls back to "虚拟" when the arguments or the key are absent, which selects the headwear
     * request.
     */
    private val mMallType: String by lazy { arguments?.getString(MALL_TYPE) ?: "虚拟" }

    /**
     * Passed to both requests as it stands: false while the filter is checked, null when
     * unchecked; only filterOwnState changes it.
     */
    var mParamFilterOwn: Boolean? = false

    private val mMallAdapter: ShoppingMallAdapter by lazy { ShoppingMallAdapter(mMallType) }

    override fun getLayoutId() = R.layout.layout_loadmore_recyclerview_only

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)

        recyclerView.init(LinearLayoutManager(context), mMallAdapter)
            .addItemDecoration(SimpleDivider(resources.getDimension(R.dimen.activity_vertical_margin).toInt(), true, true))
        // Opens the detail screen for the product at the clicked position, passing this page's
        // mall type.
        mMallAdapter.setOnItemChildClickListener { adapter, _, position ->
            ProductDetailActivity.start(context, mMallAdapter.data[position] as ProductInfo, mMallType)
            true
        }
        recyclerView.setLoadMoreListener {
            fetchProductData(it)
        }
        recyclerView.getFirstPage()
    }

    @Subscribe
    fun onReceiveEvent(event: ProductExchangeEvent) {
        recyclerView.getFirstPage(false)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    fun fetchProductData(currentPage: Int) {
        // Any unknown type string falls back to the headwear request, the same as "虚拟".
        val fetchApi: Observable<HttpResult<ProductsResult>> = when (mMallType) {
            "虚拟" -> ShoppingMallModel.getProductByHeadwear(currentPage, mParamFilterOwn)
            "实物" -> ShoppingMallModel.getProductByReality(currentPage, mParamFilterOwn)
            else -> ShoppingMallModel.getProductByHeadwear(currentPage, mParamFilterOwn)
        }

        // Bound to DESTROY_VIEW, so a response arriving after the view is gone never reaches the
        // recycler.
        fetchApi.compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
            .subscribe(object : ApiSubscriber<ProductsResult>() {
                override fun onSuccess(t: ProductsResult?) {
                    recyclerView.handleSuccess(t?.records, EmptyIcon(R.drawable.ic_empty_shop, "暂无商品", ConvertUtils.dp2px(196f)))
                }

                override fun onFail(e: Throwable) {
                    recyclerView.handleError()
                }
            })
    }

    fun filterOwnState(filterUnOwn: Boolean) {
        // Shows the refresh spinner first, then refetches page 1 with the new filter value.
        view!!.findViewById<SwipeLayout>(R.id.swipeLayout)?.let { it.isRefreshing = true }

        if (filterUnOwn) {
            mParamFilterOwn = false
        } else {
            mParamFilterOwn = null
        }
        fetchProductData(1)
    }
}
