/*
 * Observer whose only abstract method is onNext, so it can be a lambda; errors are logged, and
 * subscribe and complete are ignored.
 */
package com.telrilio.commonlib.http;

import com.telrilio.commonlib.log.LogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public interface NextObserver<T> extends Observer<T> {

    @Override
    default void onSubscribe(Disposable d) {
    }

    @Override
    void onNext(T value);

    @Override
    default void onError(Throwable e) {
        LogUtil.e("NextObserver onError", e, 0);
    }

    @Override
    default void onComplete() {
    }
}
