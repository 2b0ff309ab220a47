/*
 * Tracks when the app goes to the background and passes that on to the registered observers.
 * initialize hooks a single AppBackgroundMonitor into the Application's activity lifecycle
 * callbacks. Its background events fan out to the observer list, which registe and unRegiste guard
 * with the same lock. Only moves to the background are passed on; a return to the foreground
 * notifies nobody.
 */
package com.telrilio.parent.utils

import android.app.Application

/**
 * App-wide front/back monitor: one AppBackgroundMonitor on the Application, its changes passed on
 * to the registered observers.
 */
object AppMonitor {

    interface Observer {
        fun onAppBackground()
    }

    open class ObserverAdapter : Observer {
        override fun onAppBackground() {}
    }

    private var mMonitor: AppBackgroundMonitor? = null
    private val mObservers = mutableListOf<Observer>()

    fun initialize(app: Application) {
        // A second initialize returns here, so the monitor is registered only once.
        if (mMonitor != null) return
        mMonitor = AppBackgroundMonitor().also {
            app.registerActivityLifecycleCallbacks(it)
            it.registerBackgroundListener(object : AppBackgroundMonitor.BackgroundListener {
                override fun onBackgroundStateChanged(isBackground: Boolean) {
                    // Observers are called on a copy taken under the lock, so one may unregister
                    // itself inside onAppBackground without a concurrent modification error.
                    if (isBackground) synchronized(mObservers) { mObservers.toList() }.forEach { o -> o.onAppBackground() }
                }
            })
        }
    }

    fun registe(observer: Observer) {
        // Registering the same observer twice has no effect.
        synchronized(mObservers) { if (!mObservers.contains(observer)) mObservers.add(observer) }
    }

    fun unRegiste(observer: Observer) {
        synchronized(mObservers) { mObservers.remove(observer) }
    }
}
