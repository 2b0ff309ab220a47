/*
 * Stops an RxJava subscription only when it exists and is still live.
 */
package com.melmemex.http

import io.reactivex.disposables.Disposable

object RxjavaUtils {
    @JvmStatic
    fun disposeRequest(disposable: Disposable?) {
        if (disposable != null && !disposable.isDisposed) disposable.dispose()
    }
}
