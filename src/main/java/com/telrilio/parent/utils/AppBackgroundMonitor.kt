/*
 * Tracks whether the app is in the background using activity lifecycle callbacks, once it is
 * registered with the Application. A pause schedules a delayed switch to background, and a resume
 * cancels it and marks the app as foreground. Moving between activities therefore never reports
 * background. Listeners are notified only when the state actually changes.
 */
package com.telrilio.parent.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.util.Log

/**
 * mDelay is the grace period, in milliseconds, between a pause and the switch to background.
 */
class AppBackgroundMonitor(val mDelay: Long = 100) : Application.ActivityLifecycleCallbacks {

    private val TAG = "AppBackgroundMonitor"
    private var isBackground: Boolean = false
    private val mBackgroundListeners = ArrayList<BackgroundListener>()
    /**
     * Bound to the Looper of the constructing thread; the delayed runnable runs on that thread.
     */
    private val mHandler = Handler()

    private val mChangeToBackgroundRunnable = Runnable { setBackground(true) }

    fun isBackground(): Boolean {
        return isBackground
    }

    /**
     * 设置后台状态
     *
     * @param background 是否在后台
     */
    private fun setBackground(background: Boolean) {
        Log.v(TAG, "setBackground: $background")
        // Repeated calls with the same state notify no one, e.g. each resume while already in the
        // foreground.
        val isChanged = isBackground != background
        isBackground = background
        if (isChanged) {
            Log.v(TAG, "setBackground: state changed")
            for (listener in mBackgroundListeners) {
                listener.onBackgroundStateChanged(isBackground)
            }
        }
    }

    fun registerBackgroundListener(listener: BackgroundListener) {
        synchronized(mBackgroundListeners) {
            mBackgroundListeners.add(listener)
        }
    }

    fun unregisterBackgroundListener(listener: BackgroundListener) {
        synchronized(mBackgroundListeners) {
            mBackgroundListeners.remove(listener)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Log.v(TAG, "onActivityCreated: $activity")
    }

    override fun onActivityStarted(activity: Activity) {
        Log.v(TAG, "onActivityStarted: $activity")
    }

    override fun onActivityResumed(activity: Activity) {
        Log.v(TAG, "onActivityResumed: $activity")
        // The pending switch is cancelled first; otherwise it could fire later and flip the state
        // back to background.
        mHandler.removeCallbacks(mChangeToBackgroundRunnable)
        setBackground(false)
    }

    override fun onActivityPaused(activity: Activity) {
        Log.v(TAG, "onActivityPaused: $activity")
        // Example: with mDelay 100, A pauses at t=0 and B resumes at t=50, so the runnable is
        // removed and the state stays foreground. With no resume by t=100, the state becomes
        // background.
        mHandler.postDelayed(mChangeToBackgroundRunnable, mDelay)
    }

    override fun onActivityStopped(activity: Activity) {
        Log.v(TAG, "onActivityStopped: $activity")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        Log.v(TAG, "onActivitySaveInstanceState: $activity")
    }

    override fun onActivityDestroyed(activity: Activity) {
        Log.v(TAG, "onActivityDestroyed: $activity")
    }

    /**
     * Receives the new state after each change.
     */
    interface BackgroundListener {
        fun onBackgroundStateChanged(isBackground: Boolean)
    }
}
