/*
 * Wraps GrowthCircleApi so that list and detail calls return Observables already switched by
 * RxSchedulerHelper.io_main(), while like and play posts run in the background without waiting.
 * changeVideoLike expects the caller to have already flipped likeFlag and adjusted likeCount. It
 * then sends the request that matches the new flag and undoes the change on failure.
 */
package com.telrilio.parent.module.growth.model

import com.telrilio.commonlib.http.NetworkApi
import com.telrilio.parent.module.growth.bean.GrowthCircleVideoRecord
import com.telrilio.parent.module.growth.bean.GrowthCircleVideosBean
import com.melmemex.http.HttpResult
import com.melmemex.http.JsonBody
import com.melmemex.http.transformer.RxSchedulerHelper

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object GrowthCircleModel {
    /**
     * Built on first use; SYNCHRONIZED makes concurrent first calls share one instance.
     */
    private val growthCircleApi: GrowthCircleApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        NetworkApi.INSTANCE
            .getApi(GrowthCircleApi::class.java)
    }

    fun getDatas(isLevelS: Boolean, current: Int, size: Int): Observable<HttpResult<GrowthCircleVideosBean>> =
        (if (isLevelS)
            growthCircleApi.getLevelS(current, size)
        else
            growthCircleApi.getLevelE(current, size)
                ).compose(RxSchedulerHelper.io_main())

    fun changeVideoLike(bean: GrowthCircleVideoRecord) {
        val body = JsonBody.Builder().add("starVideoId", bean.starVideoId).build()
        // Captured before the async call so the callback compares against the flag that was sent,
        // not a later one.
        val sentFlag = bean.likeFlag
        // A failed request puts the flag and the count back, unless a later tap changed the flag.
        fun revert() {
            // Example: a tap sets the flag true and the count to 5; a failure sets false and 4. If
            // another tap already made the flag false, nothing changes.
            if (bean.likeFlag == sentFlag) {
                bean.likeFlag = !sentFlag
                bean.likeCount += if (sentFlag) -1 else 1
            }
        }
        (if (bean.likeFlag) {
            growthCircleApi.videoLike(body)
        } else {
            growthCircleApi.cancelVideoLike(body)
        }).enqueue(object : Callback<HttpResult<Any>> {
            override fun onFailure(call: Call<HttpResult<Any>>, t: Throwable) {
                revert()
            }

            override fun onResponse(call: Call<HttpResult<Any>>, response: Response<HttpResult<Any>>) {
                // A missing body or an isSuccess that is not true counts as failure too.
                if (response.body()?.isSuccess != true) revert()
            }
        })

    }

    fun getVideoDetail(starVideoId: String): Observable<HttpResult<GrowthCircleVideoRecord>> = growthCircleApi.getVideoDetail(starVideoId)
        .compose(RxSchedulerHelper.io_main())

    /**
     * Both callbacks are empty, so neither outcome changes any local state such as playCount.
     */
    fun videoPlay(starVideoId: String) {
        val body = JsonBody.Builder().add("starVideoId", starVideoId).build()
        growthCircleApi.videoPlay(body).enqueue(object : Callback<HttpResult<Any>> {
            override fun onFailure(call: Call<HttpResult<Any>>, t: Throwable) {

            }

            override fun onResponse(call: Call<HttpResult<Any>>, response: Response<HttpResult<Any>>) {

            }
        })
    }
}
