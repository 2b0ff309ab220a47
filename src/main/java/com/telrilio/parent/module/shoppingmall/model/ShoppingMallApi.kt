/*
 * Retrofit interface for the shopping-mall endpoints: one product's detail, exchanging coins for a
 * product, paging the student's exchange records, reading the coin summary, and paging virtual,
 * physical and headwear products. Each method returns an RxJava Observable of HttpResult wrapping
 * its typed payload. The paging calls send the page as "current" and the count as "size". Retrofit
 * generates the implementation, and ShoppingMallModel obtains it and adds scheduling.
 */
package com.telrilio.parent.module.shoppingmall.model

import com.telrilio.commonlib.bean.CoinSummaryInfo
import com.telrilio.parent.module.shoppingmall.bean.CoinExchangeResult
import com.telrilio.parent.module.shoppingmall.bean.ProductDetailResult
import com.telrilio.parent.module.shoppingmall.bean.ProductsResult
import com.melmemex.http.HttpResult
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit leaves out a query parameter whose value is null, so calling a paging method without
 * isOwn sends no ownedFlag at all.
 */
interface ShoppingMallApi {

    /**
     * 获取一个商品的详情
     */
    @GET("commodity-coin/get")
    fun productDetail(@Query("commodityId") commodityId: Int): Observable<HttpResult<ProductDetailResult>>

    /**
     * 积分兑换商品
     */
    @POST("commodity-coin/exchange")
    fun exchange(@Body requestBody: RequestBody): Observable<HttpResult<Any?>>

    /**
     * 分页查询当前学生的兑换记录
     */
    @GET("student/coin/record/page")
    fun getCoinRecord(
        @Query("current") pageIndex: Int,
        @Query("size") pageSize: Int
    ): Observable<HttpResult<CoinExchangeResult>>

    /**
     * 查询当前学生的积分总览
     */
    @GET("student/coin/get")
    fun getCoinSummary(): Observable<HttpResult<CoinSummaryInfo>>

    /**
     * 分页查询虚拟卡券类商品
     */
    @GET("commodity-coin/virtual/page")
    fun getProductByVirtual(
        @Query("current") pageIndex: Int,
        @Query("size") pageSize: Int
    ): Observable<HttpResult<ProductsResult>>

    /**
     * 分页查询实物类商品
     */
    @GET("commodity-coin/physical/page")
    fun getProductByReality(
        @Query("current") pageIndex: Int,
        @Query("size") pageSize: Int,
        @Query("ownedFlag") isOwn: Boolean? = null
    ): Observable<HttpResult<ProductsResult>>

    /**
     * 分页查询头饰类商品
     */
    @GET("commodity-coin/avatar/page")
    fun getProductByHeadwear(
        @Query("current") pageIndex: Int,
        @Query("size") pageSize: Int,
        @Query("ownedFlag") isOwn: Boolean? = null
    ): Observable<HttpResult<ProductsResult>>
}
