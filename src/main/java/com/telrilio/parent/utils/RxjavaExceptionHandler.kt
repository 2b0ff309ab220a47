/*
 * When enabled, installs a global RxJava error handler that logs each error; false leaves the
 * handlers unchanged.
 */
package com.telrilio.parent.utils

import com.telrilio.commonlib.log.LogUtil
import io.reactivex.plugins.RxJavaPlugins

fun catchGlobalException(enable: Boolean) {
    if (enable) {
        //ReactiveX 对异常的处理
        RxJavaPlugins.setErrorHandler {
            LogUtil.e("RxJava catch global exception", it)
        }
    }
}
