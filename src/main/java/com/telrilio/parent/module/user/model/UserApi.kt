/*
 * Declares Retrofit endpoints for the user module. These cover two login routes and login captcha
 * sending, password reset with captcha send and check, current child, child list and child
 * selection, unread counts, profile update, logout, avatar frames, student works, and study
 * letters. Every call returns an RxJava Observable of HttpResult. POST bodies are prebuilt
 * RequestBody objects whose fields this interface does not fix.
 */
package com.telrilio.parent.module.user.model

import com.telrilio.commonlib.user.Child
import com.telrilio.commonlib.user.SelectedBean
import com.telrilio.commonlib.user.UserEntity
import com.telrilio.parent.common.networkApi.BasePageListResponse
import com.telrilio.parent.module.user.bean.HeadwearBean
import com.telrilio.parent.module.user.bean.MyWorkBean
import com.telrilio.parent.module.user.bean.StudyLetterResult
import com.melmemex.http.HttpResult

import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface UserApi {
    @POST("user/loginByPassword")
    fun loginByPassword(@Body body: RequestBody): Observable<HttpResult<UserEntity>>

    @POST("user/login")
    fun login(@Body body: RequestBody): Observable<HttpResult<UserEntity>>

    @POST("user/login/send/captcha")
    fun sendCode(@Body body: RequestBody): Observable<HttpResult<Any>>

    @GET("user/child")
    fun getCurrentChildInfo(): Observable<HttpResult<Child>>

    /**
     * Returns the children as an ArrayList, while getCurrentChildInfo returns a single Child.
     */
    @GET("user/children")
    fun getChildrenList(
    ): Observable<HttpResult<ArrayList<Child>>>

    @GET("lesson/report/unread-count")
    fun getCourseReportNum(
    ): Observable<HttpResult<Int>>

    @GET("study/report/unread-count")
    fun getStudyReportNum(
    ): Observable<HttpResult<Int>>

    @POST("user/logout")
    fun logout(): Observable<HttpResult<Any>>

    @POST("student/update")
    fun modifyUserProfile(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("user/resetPassword")
    fun resetPassword(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("user/resetPassword/send/captcha")
    fun sendResetpassowrdCode(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("user/resetPassword/check/captcha")
    fun vertifyResetpasswordCode(@Body body: RequestBody): Observable<HttpResult<Any>>

    /**
     * The query parameters here are declared size then current, but myWorkPageList declares
     * current then size. Positional arguments must follow each signature.
     */
    @GET("avatar/frame/my-page")
    fun getMyHeadwears(
        @Query("size") size: Int,
        @Query("current") current: Int
    ): Observable<HttpResult<BasePageListResponse<HeadwearBean>>>

    @GET("student/works/page")
    fun myWorkPageList(@Query("current") current: Int, @Query("size") size: Int, @Query("type") type:String): Observable<HttpResult<BasePageListResponse<MyWorkBean>>>

    @POST("student/works/remove")
    fun removeMywork(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("avatar/frame/use")
    fun headwearOn(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("avatar/frame/take-down")
    fun headwearOff(): Observable<HttpResult<Any>>

    /**
     * Unlike the other body-carrying POSTs here, this call returns a SelectedBean payload rather
     * than Any.
     */
    @POST("user/child/select")
    fun selectChild(@Body body: RequestBody): Observable<HttpResult<SelectedBean>>

    @POST("user/child/completedTaskGuide")
    fun uploadTodayTaskFinish(): Observable<HttpResult<Any>>

    /**
     * The response is an untyped map, so callers have to cast each value themselves.
     */
    @GET("sale/activity/getAvailable")
    fun getAvailable(): Observable<HttpResult<Map<String,Any>>>

    /**
     * Paged with size before current, like getMyHeadwears, but this returns StudyLetterResult
     * rather than BasePageListResponse.
     */
    @GET("inst/teacher/msg/listPage")
    fun getStudyLetterList(@Query("size") size: Int, @Query("current") current: Int):Observable<HttpResult<StudyLetterResult>>

    @GET("inst/teacher/msg/unreadCount")
    fun getStudyLetterUnread():Observable<HttpResult<Int>>


}
