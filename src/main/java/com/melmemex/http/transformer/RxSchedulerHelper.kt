package com.melmemex.http.transformer

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxSchedulerHelper {
    /** Subscribes on io and delivers on the main thread. */
    @JvmStatic
    fun <T> io_main(): ObservableTransformer<T, T> = Scheduler_main()
}

class Scheduler_main<T> : ObservableTransformer<T, T> {
    override fun apply(upstream: Observable<T>): ObservableSource<T> =
        upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

/** Runs and delivers on io, for results nobody shows. */
class Scheduler_io<T> : ObservableTransformer<T, T> {
    override fun apply(upstream: Observable<T>): ObservableSource<T> =
        upstream.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
}
