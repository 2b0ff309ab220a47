/*
 * Mirrors every activity's lifecycle into ActivityStackManager and verbose logs. It pushes
 * activities on creation and pops them on destruction. It also toggles a floating music view: the
 * view is shown on resume while music plays, except on TaskListeningActivity, and it is dismissed
 * across the tracked activities on every pause.
 */
package com.telrilio.parent.study.lifecycle

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.os.Bundle

import com.telrilio.parent.study.listening.music.FloatMusicHelper
import com.telrilio.parent.study.listening.music.MusicServiceManager
import com.melmemex.app.ActivityStackManager

class KtxLifeCycleCallBack : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Pushing here and popping in onActivityDestroyed keeps the stack holding only activities
        // that are created and not yet destroyed.
        ActivityStackManager.getInstance().pushActivity(activity)
        "onActivityCreated : ${activity.localClassName}".logv()
    }

    override fun onActivityStarted(activity: Activity) {
        "onActivityStarted : ${activity.localClassName}".logv()
    }

    override fun onActivityResumed(activity: Activity) {
        "onActivityResumed : ${activity.localClassName} activity.componentName = ${activity.componentName}".logv()
        if(MusicServiceManager.isPlaying()) {
            // ComponentName equality compares both the package and the full class name. Only that
            // exact activity is excluded from showing the float view.
            if(activity.componentName != ComponentName(activity.packageName, "com.telrilio.parent.study.listening.TaskListeningActivity")) {
                // The current cover URL is passed along, so the float view shows whatever
                // MusicServiceManager holds at resume time.
                FloatMusicHelper.showFloatView(activity, MusicServiceManager.mCoverUrl)
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        "onActivityPaused : ${activity.localClassName}".logv()
        // The size check skips the dismiss call when no activities are tracked.
        if(ActivityStackManager.getInstance().allActivities.size > 0){
            FloatMusicHelper.dismissFloatView(ActivityStackManager.getInstance().allActivities)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        "onActivityStopped : ${activity.localClassName}".logv()

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        // Without this pop, destroyed activities would remain in allActivities and be passed to
        // dismissFloatView.
        ActivityStackManager.getInstance().popActivity(activity)
        "onActivityDestroyed : ${activity.localClassName}".logv()
    }

}
