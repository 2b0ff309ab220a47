/*
 * Publishes whether the observed lifecycle is started. ON_START sets isForeground to true, and
 * ON_STOP sets it to false. The value is null until the first ON_START arrives.
 */
package com.telrilio.parent.study.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent

object KtxAppLifeObserver : LifecycleObserver {

    /**
     * setValue is used, so the lifecycle events must arrive on the main thread.
     */
    var isForeground = MutableLiveData<Boolean>()

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onForeground() {
        isForeground.value = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onBackground() {
        isForeground.value = false
    }

}
