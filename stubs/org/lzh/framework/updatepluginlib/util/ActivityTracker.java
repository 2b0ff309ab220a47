// Small working replacement's helper for the update plugin: finds the Application and tracks the top activity to show dialogs on.
package org.lzh.framework.updatepluginlib.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class ActivityTracker {
    private static Application app;
    private static final List<Activity> activities = new ArrayList<>();

    private static final Application.ActivityLifecycleCallbacks CALLBACKS = new Application.ActivityLifecycleCallbacks() {
        @Override public void onActivityCreated(Activity a, Bundle b) { toTop(a); }
        @Override public void onActivityStarted(Activity a) {}
        @Override public void onActivityResumed(Activity a) { toTop(a); }
        @Override public void onActivityPaused(Activity a) {}
        @Override public void onActivityStopped(Activity a) {}
        @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
        @Override public void onActivityDestroyed(Activity a) { synchronized (activities) { activities.remove(a); } }
    };

    private ActivityTracker() {}

    /** The running Application; tracking starts on the first call. */
    public static synchronized Application app() {
        Application current = null;
        try {
            current = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // not on a device
        }
        if (current != null && current != app) {
            app = current;
            synchronized (activities) { activities.clear(); }
            current.registerActivityLifecycleCallbacks(CALLBACKS);
        }
        return app;
    }

    /** The most recently resumed or created activity that is not finishing, or null. */
    public static Activity top() {
        app();
        synchronized (activities) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                if (!activities.get(i).isFinishing()) return activities.get(i);
            }
        }
        return null;
    }

    private static void toTop(Activity a) {
        synchronized (activities) {
            activities.remove(a);
            activities.add(a);
        }
    }
}
