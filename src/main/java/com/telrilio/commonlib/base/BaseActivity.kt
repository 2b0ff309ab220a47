/*
 * Base activity that ties a main-thread coroutine scope to the activity's lifetime and sets up
 * config, EventBus, sharing and audio focus around it. onCreate injects annotation config and then
 * may register with EventBus. onDestroy unregisters, cancels coroutines and releases sharing
 * before calling super.
 */
package com.telrilio.commonlib.base

import android.os.Bundle
import com.telrilio.commonlib.ext.annotation.config.AppConfigProcess
import com.telrilio.commonlib.player.AudioFocusManager
import com.telrilio.commonlib.share.ShareManager
import com.melmemex.app.BaseCoreActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.EventBus

open class BaseActivity : BaseCoreActivity(), CoroutineScope by MainScope() {

    private var isEventBusOn = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindAppConfigAnnotation()
        initEventBusRegister()
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Cancels every coroutine launched in this activity's MainScope so none keep running after
        // the activity is gone.
        cancel()
        ShareManager.release(this)
        super.onDestroy()
    }

    private fun bindAppConfigAnnotation() {
        AppConfigProcess.inject(this)
    }

    private fun initEventBusRegister() {
        // Registration only happens while isEventBusOn is true; onDestroy checks isRegistered, so
        // it only unregisters an activity that did register.
        if (isEventBusOn) EventBus.getDefault().register(this)
    }

    fun requestAudioFocus() {
        AudioFocusManager.get(this).requestFocus()
    }

    fun releaseAudioFocus() {
        AudioFocusManager.get(this).releaseAudioFocus()
    }
}
