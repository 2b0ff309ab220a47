/*
 * Handles a failed content load for PicbookContentActivity. It disposes the progress subscription
 * first, then logs the error, and then has the activity finish with a message that includes the
 * throwable's message, which may be null.
 */
package com.telrilio.parent.module.extension

import com.telrilio.commonlib.log.LogUtil
import io.reactivex.disposables.Disposable

internal class PicbookContentLoadErrorHandler(
    private val progressDisposable: Disposable,
    private val activity: PicbookContentActivity
) : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        progressDisposable.dispose()
        LogUtil.e("\u83b7\u53d6\u7ed8\u672c\u5185\u5bb9\u9519\u8bef", e)
        activity.errorReturnFinish("\u83b7\u53d6\u7ed8\u672c\u5185\u5bb9\u9519\u8bef: ${e.message}")
    }

}
