/*
 * Share listener that adds a server report to the behaviour it inherits from UmShareResultImpl.
 * When a share starts, it posts the current child id as studentId and the shareType from the
 * constructor to ShareApi.uploadShare. The success result is ignored.
 */
package com.telrilio.commonlib.share

import android.app.Activity
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.commonlib.http.NetworkApi
import com.telrilio.commonlib.user.UserManager
import com.telrilio.library_umeng.UmShareResultImpl
import com.melmemex.http.JsonBody
import com.melmemex.http.transformer.RxSchedulerHelper
import com.umeng.socialize.bean.SHARE_MEDIA

class HkcShareResultListen(activity: Activity, val shareType: String) : UmShareResultImpl(activity) {

    /**
     * The upload fires at start, so it is sent whether the share later succeeds or not.
     */
    override fun onStart(share_media: SHARE_MEDIA) {
        super.onStart(share_media)
        NetworkApi.INSTANCE.getApi(ShareApi::class.java)
                .uploadShare(JsonBody.Builder().add("studentId", UserManager.getCurrentChildId())
                        .add("type", shareType).build())
                .compose(RxSchedulerHelper.io_main())
                .subscribe(object : ApiSubscriber<Any>() {

                    override fun onSuccess(httpResult: Any?) {

                    }
                })
    }
}
