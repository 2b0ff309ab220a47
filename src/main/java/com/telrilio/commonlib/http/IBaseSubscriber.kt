/*
 * Callback contract that splits a request's lifecycle into start, thrown failure, business error,
 * success value and load finish.
 */
package com.telrilio.commonlib.http

import com.melmemex.http.APiException

interface IBaseSubscriber<T> {
    //    navication loading提示
    fun onStart()

    //    try/catch错误
    fun onFail(throwable: Throwable)

    //    业务错误
    fun onApiError(apiException: APiException)

    //    onNext
    fun onSuccess(t: T)

    //    onCompelete并且消除loading
    fun onLoadFinish()
}
