/*
 * UserModel is a singleton that wraps the user-account endpoints: login, captcha and password
 * reset, profile edits, child selection, study letters, headwear, report counts and works. Each
 * method packs its arguments into a JSON body with JsonBody.Builder, or passes paging values
 * straight through. It calls the matching method on the shared userApi and applies
 * RxSchedulerHelper.io_main() to the returned Observable. Only getCurrentChildInfo writes shared
 * state, copying a successful result into UserManager.
 */
package com.telrilio.parent.module.user.model

import com.telrilio.commonlib.user.Child
import com.telrilio.commonlib.user.Gender
import com.telrilio.commonlib.user.GradeType
import com.telrilio.commonlib.user.SelectedBean
import com.telrilio.commonlib.user.UserEntity
import com.telrilio.commonlib.user.UserManager
import com.telrilio.parent.common.Constant
import com.telrilio.parent.common.networkApi.BasePageListResponse
import com.telrilio.parent.module.user.bean.HeadwearBean
import com.telrilio.parent.module.user.bean.MyWorkBean
import com.telrilio.parent.module.user.bean.StudyLetterResult
import com.telrilio.commonlib.http.NetworkApi
import com.melmemex.http.HttpResult
import com.melmemex.http.JsonBody
import com.melmemex.http.transformer.RxSchedulerHelper

import io.reactivex.Observable

import kotlin.LazyThreadSafetyMode

object UserModel{

    /**
     * Built on first access under a lock, so concurrent first callers get the same instance from
     * NetworkApi.INSTANCE.getApi.
     */
    val userApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED){
        NetworkApi.INSTANCE.getApi(UserApi::class.java)
    }

    fun loginByCaptcha(
        phone:String,
        captcha:String?,
        latestSelectChild:Int? = null
    ):Observable<HttpResult<UserEntity>>{
        val body = JsonBody.Builder()
            .add("mobile",phone)
            .add("captcha",captcha)
        // The child id is sent under the key instStudentId only when the caller passes one;
        // otherwise the body holds just mobile and captcha.
        if (latestSelectChild != null) {
            body.add("instStudentId",latestSelectChild)
        }

        return userApi.login(body.build())
            .compose(RxSchedulerHelper.io_main())
    }

    /**
     * 更新用户信息
     */
    fun modifyUserProfile(
        nickname: String? = null,
        englishName: String? = null,
        birthday: Long? = null,
        gender: Gender? = null,
        gradeType: GradeType? = null,
        fileKey: String? = null
    ): Observable<HttpResult<Any>> {
        // All six keys are added whatever their values; gender and grade go through ?.value, so a
        // null enum passes null to add instead of throwing.
        val body = JsonBody.Builder()
            .add("realName",nickname)
            .add("englishName",englishName)
            .add("birthdaySec",birthday)
            .add("gender",gender?.value)
            .add("grade",gradeType?.value)
            .add("avatar",fileKey)
            .build()
        return userApi.modifyUserProfile(body)
            .compose(RxSchedulerHelper.io_main())
    }

    /**
     * 获取验证码
     */
    fun sendCode(phone: String):Observable<HttpResult<Any>>{
        val body = JsonBody.Builder()
            .add("mobile",phone)
            .build()
        return userApi.sendCode(body)
            .compose(RxSchedulerHelper.io_main())
    }

    /**
     * 密码登录
     */
    fun loginByPassword(
        mobile: String,
        password: String,
        studentId: Int? = null
    ):Observable<HttpResult<UserEntity>>{
        // Same builder as the other calls, written with apply; studentId is added only when
        // non-null, and here the key is studentId, not instStudentId as in loginByCaptcha.
        val body = JsonBody.Builder().apply {
            add("mobile",mobile)
            add("password",password)
            studentId?.let { add("studentId",it) }
        }.build()
        return userApi.loginByPassword(body)
            .compose(RxSchedulerHelper.io_main())
    }

    /**
     * 发送修改密码验证码
     */
    fun sendResetpassowrdCaptchat(phone: String):Observable<HttpResult<Any>>{
        val body = JsonBody.Builder().add("mobile",phone).build()
        return userApi.sendResetpassowrdCode(body)
            .compose(RxSchedulerHelper.io_main())
    }

    /**
     * 验证重置密码时效性
     */
    fun vertifyResetpasswordCaptcha(
        phone: String,
        captcha: String?
    ):Observable<HttpResult<Any>>{
        // Sends the phone and the possibly null captcha to check a reset code; resetPassword below
        // sends the captcha again with the new password.
        val body = JsonBody.Builder()
            .add("mobile",phone)
            .add("captcha",captcha)
            .build()
        return userApi.vertifyResetpasswordCode(body)
            .compose(RxSchedulerHelper.io_main())
    }

    /**
     * 修改并重置密码
     */
    fun resetPassword(
        phone: String,
        password: String,
        captcha: String
    ):Observable<HttpResult<Any>>{
        val body = JsonBody.Builder()
            .add("mobile",phone)
            .add("password",password)
            .add("captcha",captcha)
            .build()
        return userApi.resetPassword(body)
            .compose(RxSchedulerHelper.io_main())
    }

    /**
     * A getter, not a stored value: each read builds a new Observable chain from
     * userApi.getChildrenList().
     */
    val childrenList: Observable<HttpResult<java.util.ArrayList<Child>>>
        get() = userApi.getChildrenList()
            .compose(RxSchedulerHelper.io_main())

    /**
     * 获取当前小孩信息
     */
    fun getCurrentChildInfo():Observable<HttpResult<Child>>{
        // The map sits before the scheduler transformer. It calls UserManager.updateCurrentChild
        // only when the response reports success and carries a non-null child, then passes the
        // same HttpResult on unchanged.
        return userApi.getCurrentChildInfo()
            .map {
                // keep the locally stored current child in sync
                if (it.isSuccess && it.result != null) UserManager.updateCurrentChild(it.result!!)
                it
            }
            .compose(RxSchedulerHelper.io_main())
    }

    /**
     * 切换小孩
     */
    fun selectChild(studentId: Int): Observable<HttpResult<SelectedBean>>{
        val body = JsonBody.Builder().add("studentId",studentId).build()
        return userApi.selectChild(body)
            .compose(RxSchedulerHelper.io_main())
    }

    /**
     * 获取学习通报列表
     */
    fun getStudyLetterList(page:Int):Observable<HttpResult<StudyLetterResult>>{
        // The page size is fixed at 10 here, while the headwear and works lists use
        // Constant.DEFAULT_PAGESIZE.
        return userApi.getStudyLetterList(10,page)
            .compose(RxSchedulerHelper.io_main())
    }

    fun getHeadwears(page: Int):Observable<HttpResult<BasePageListResponse<HeadwearBean>>>{
        return userApi.getMyHeadwears(Constant.DEFAULT_PAGESIZE,page)
            .compose(RxSchedulerHelper.io_main())
    }

    fun putOnHeadwear(avatarFrameId:Int):Observable<HttpResult<Any>>{
        // Takes the frame to wear as avatarFrameId; putOffHeadwear takes no id, so removing needs
        // no argument.
        return userApi.headwearOn(JsonBody.Builder().add("avatarFrameId",avatarFrameId).build())
            .compose(RxSchedulerHelper.io_main())
    }

    fun putOffHeadwear():Observable<HttpResult<Any>>{
        return userApi.headwearOff()
            .compose(RxSchedulerHelper.io_main())
    }

    /**
     * Both unread-count calls return the bare Int from the response with no local caching.
     */
    fun getStudyReportUnreadNum():Observable<HttpResult<Int>>{
        return userApi.getStudyReportNum()
            .compose(RxSchedulerHelper.io_main())
    }

    fun getCourseReportUnreadNum():Observable<HttpResult<Int>>{
        return userApi.getCourseReportNum()
            .compose(RxSchedulerHelper.io_main())
    }

    fun getMyWorksPageList(workType:String,current:Int,pageSize:Int = Constant.DEFAULT_PAGESIZE):
            Observable<HttpResult<BasePageListResponse<MyWorkBean>>>{
        // The arguments are reordered for the API as page, size, then type, unlike this method's
        // own parameter order. pageSize falls back to Constant.DEFAULT_PAGESIZE.
        return userApi.myWorkPageList(current,pageSize,workType)
            .compose(RxSchedulerHelper.io_main())
    }

    fun removeMyWork(worksId:Int):Observable<HttpResult<Any>>{
        // Sends only the works id; the call does not change any local list.
        val body = JsonBody.Builder().add("worksId",worksId).build()
        return userApi.removeMywork(body)
            .compose(RxSchedulerHelper.io_main())
    }

    /**
     * Like childrenList, every read of this property starts a new request chain rather than
     * reusing an earlier one.
     */
    val available: Observable<HttpResult<Map<String,Any>>>
        get() = userApi.getAvailable()
            .compose(RxSchedulerHelper.io_main())
}
