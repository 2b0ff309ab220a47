/*
 * Holds one shared list of activities, guarded by the instance's own lock. pushActivity appends
 * and popActivity removes, so the newest entry is the top. Readers get that last entry or a copy
 * of the whole list. clear finishes every tracked activity and then empties the list.
 */
package com.melmemex.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities alive in this process, oldest first, fed by the activity lifecycle callbacks.
 */
public class ActivityStackManager {
    private static final ActivityStackManager INSTANCE = new ActivityStackManager();
    private final List<Activity> activities = new ArrayList<>();

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    public synchronized void pushActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void popActivity(Activity activity) {
        // List.remove drops only the first equal entry, so an activity pushed twice stays listed
        // once after one pop.
        activities.remove(activity);
    }

    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public synchronized List<Activity> getAllActivities() {
        // A copy, so callers can iterate without holding the lock while pushes and pops go on.
        return new ArrayList<>(activities);
    }

    /**
     * Finishes every tracked activity and forgets them.
     */
    public synchronized void clear() {
        // Loops over a copy, so the list can change during finish() without breaking the
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
