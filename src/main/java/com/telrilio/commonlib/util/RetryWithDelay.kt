/*
 * Fits RxJava's retryWhen. Each upstream error becomes either a timer that resubscribes after
 * retryDelayMillis, or that same error passed downstream once maxRetries is exceeded.
 */
package com.telrilio.commonlib.util

import android.util.Log
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

class RetryWithDelay(
    private val maxRetries: Int,
    private val retryDelayMillis: Int
) : Function<Observable<out Throwable>, Observable<*>> {

    /**
     * Counts errors for this instance's whole life and is never reset, so each stream needs its
     * own instance. With maxRetries 3, errors one to three wait and retry, and the fourth ends the
     * stream.
     */
    private var retryCount = 0

    override fun apply(attempts: Observable<out Throwable>): Observable<*> =

        attempts.flatMap(object : Function<Throwable, Observable<*>> {
                override fun apply(throwable: Throwable): Observable<*> {
                    retryCount++
                    return if (retryCount <= maxRetries) {
                        Log.d("WQF", "get error, it will try after $retryDelayMillis millisecond, retry count $retryCount")
                        Observable.timer(retryDelayMillis.toLong(),
                            TimeUnit.MILLISECONDS
                        )
                    } else Observable.error<Any>(throwable)
                }
            })
}
