/*
 * No-op RxJava Observer; subclasses override only the callbacks they need, and errors are silently
 * dropped.
 */
package com.telrilio.commonlib.http

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

open class EmptySubscriber<T> : Observer<T> {
    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
    }

    override fun onError(e: Throwable) {
    }

    override fun onNext(t: T) {
    }
}
