/*
 * On any broadcast it receives, brings this app's running task to the foreground, or relaunches
 * the app at SplashActivity when no such task is found. It scans the running tasks and stops at
 * the first one whose top activity belongs to this package. It moves only that task and returns
 * without starting anything.
 */
package com.telrilio.parent.music;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telrilio.parent.module.common.SplashActivity;

import java.util.List;

public class BackgroundToFrontReceiver extends BroadcastReceiver {
    public static final String ACTION_BRING_TO_FRONT = "com.telrilio.parent.BackgroundToFrontReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // No more than 100 tasks are examined; a task of this package beyond them is not found,
        // and the app is relaunched instead.
        List<ActivityManager.RunningTaskInfo> appTasks = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo appTask : appTasks) {
            // find the task that belongs to this package
            if (appTask.topActivity.getPackageName().equals(context.getPackageName())) {
                activityManager.moveTaskToFront(appTask.id, 0);
                return;
            }
        }
        // no running task of this app, start it again
        Intent intentLaunch = new Intent(context, SplashActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an activity and
        // has no task to start into.
        intentLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intentLaunch);
    }
}
