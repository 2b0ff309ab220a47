/*
 * Maps API error codes to app reactions: 401 posts a logout event, 40010 may start an update
 * check, and anything else goes to onApiError.
 */
package com.telrilio.commonlib.http

import com.telrilio.commonlib.util.AntiShake
import com.melmemex.http.APiException
import com.melmemex.widget.ProgressDialog
import org.lzh.framework.updatepluginlib.UpdateBuilder

abstract class ApiSubscriber<T>(progressDialog: ProgressDialog? = null, autoToast: Boolean = true) : BaseSubscriber<T>(progressDialog, autoToast) {
    override fun onApiException(exception: APiException?) {
        if (exception != null && exception.code == 401) {
            //重新登录的情况
            PostLogoutEvent.notifyLogout()
        } else if (exception != null && exception.code == 40010) {
            //升级的情况，默认api exception弹窗禁用5秒
            if (!AntiShake.check(40010, 5000)) {
                UpdateBuilder.create().check()
            }
        } else {
            onApiError(exception)
        }
    }
}
