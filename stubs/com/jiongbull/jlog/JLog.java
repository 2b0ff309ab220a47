// Small working replacement for the JLog logging library: only the members the app calls, written onto android.util.Log.
package com.jiongbull.jlog;

import android.content.Context;
import android.util.Log;

public final class JLog {
    private static final String TAG = "JLog";
    private static final Settings SETTINGS = new Settings();

    private JLog() {}

    public static final class Settings {
        boolean debug = true;

        public Settings setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }
    }

    /**
     * The context is ignored and logs go only to logcat. JLog can also write them to files.
     */
    public static Settings init(Context context) {
        return SETTINGS;
    }

    public static void d(String tag, String msg) {
        if (SETTINGS.debug) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable tr) {
        Log.e(tag, String.valueOf(tr), tr);
    }

    public static void e(Throwable tr, String msg) {
        Log.e(TAG, String.valueOf(msg), tr);
    }

    public static void e(String tag, Throwable tr, String msg) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
