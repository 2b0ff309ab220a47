/*
 * Singleton facade over ShoppingMallApi that fixes the page size to Constant.DEFAULT_PAGESIZE,
 * builds the JSON body for an exchange, and composes every call with RxSchedulerHelper.io_main().
 * Callers get the Observable unsubscribed, and a Retrofit Observable sends its request only when
 * it is subscribed.
 */
package com.telrilio.parent.module.shoppingmall.model

import com.telrilio.commonlib.bean.CoinSummaryInfo
import com.telrilio.commonlib.http.NetworkApi
import com.telrilio.parent.common.Constant
import com.telrilio.parent.module.shoppingmall.bean.CoinExchangeResult
import com.telrilio.parent.module.shoppingmall.bean.ProductDetailResult
import com.telrilio.parent.module.shoppingmall.bean.ProductsResult
import com.melmemex.http.HttpResult
import com.melmemex.http.JsonBody
import com.melmemex.http.transformer.RxSchedulerHelper
import io.reactivex.Observable

object ShoppingMallModel {

    /**
     * The Retrofit proxy is created on first access, under a lock, so concurrent first callers
     * share one instance.
     */
    val shoppingMallApi: ShoppingMallApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        NetworkApi.INSTANCE.getApi(ShoppingMallApi::class.java)
    }

    /**
     * The commodityId goes out as a query parameter here but in a JSON body in exchangeProduct.
     */
    fun getProductDetail(commodityId: Int): Observable<HttpResult<ProductDetailResult>> {
        return shoppingMallApi.productDetail(commodityId)
            .compose(RxSchedulerHelper.io_main())
    }

    /**
     * 分页查询虚拟卡券类商品
     * @param page 请求的当前页
     */
    fun getProductByVirtual(page: Int): Observable<HttpResult<ProductsResult>> {
        // Only the page varies between calls; the page size is always the shared constant.
        return shoppingMallApi.getProductByVirtual(page, Constant.DEFAULT_PAGESIZE)
            .compose(RxSchedulerHelper.io_main())
    }

    /**
     * 分页查询实物类商品
     * @param page 请求的当前页
     */
    fun getProductByReality(
        page: Int,
        isOwn: Boolean? = null
    ): Observable<HttpResult<ProductsResult>> {
        // isOwn is passed through unchanged, so null keeps the physical-product query unfiltered
        // by ownership on the client side.
        return shoppingMallApi.getProductByReality(page, Constant.DEFAULT_PAGESIZE, isOwn)
            .compose(RxSchedulerHelper.io_main())
    }

    /**
     * 分页查询头饰类商品
     * @param page 请求的当前页
     */
    fun getProductByHeadwear(
        page: Int,
        isOwn: Boolean? = null
    ): Observable<HttpResult<ProductsResult>> {
        return shoppingMallApi.getProductByHeadwear(page, Constant.DEFAULT_PAGESIZE, isOwn)
            .compose(RxSchedulerHelper.io_main())
    }

    /**
     * 积分兑换商品
     */
    fun exchangeProduct(commodityId: Int): Observable<HttpResult<Any?>> {
        // The exchange endpoint takes the id as a single commodityId field of a JSON object body.
        val requestBody = JsonBody.Builder()
            .add("commodityId", commodityId)
            .build()
        return shoppingMallApi.exchange(requestBody)
            .compose(RxSchedulerHelper.io_main())
    }

    /**
     * 获取兑换积分记录
     * @param page 请求的当前页
     */
    fun getCoinExchangeRecord(page: Int): Observable<HttpResult<CoinExchangeResult>> {
        // Exchange records use the same fixed page size as the product lists.
        return shoppingMallApi.getCoinRecord(page, Constant.DEFAULT_PAGESIZE)
            .compose(RxSchedulerHelper.io_main())
    }

    /**
     * 查询当前学生的积分总览
     */
    fun getCoinSummary(): Observable<HttpResult<CoinSummaryInfo>> {
        return shoppingMallApi.getCoinSummary()
            .compose(RxSchedulerHelper.io_main())
    }
}
