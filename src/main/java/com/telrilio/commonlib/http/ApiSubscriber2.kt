/*
 * Handles API errors like ApiSubscriber does, but for BaseSubscriber2: 401 triggers a logout,
 * 40010 may trigger an update check, and other codes reach onApiError.
 */
package com.telrilio.commonlib.http

import com.telrilio.commonlib.util.AntiShake
import com.melmemex.http.APiException
import com.melmemex.widget.ProgressDialog
import org.lzh.framework.updatepluginlib.UpdateBuilder

abstract class ApiSubscriber2<T>(dialog: ProgressDialog? = null) : BaseSubscriber2<T>(dialog) {
    override fun onApiException(exception: APiException?) {
        if (exception != null && exception.code == 401) {
            //重新登录的情况
            PostLogoutEvent.notifyLogout()
        } else if (exception != null && exception.code == 40010) {
            //升级的情况，默认api exception弹窗禁用5秒
            if (!AntiShake.check(40010, 5000)) {
                UpdateBuilder.create().check()
            }
        } else if (exception != null) {
            onApiError(exception)
        }
    }
}
