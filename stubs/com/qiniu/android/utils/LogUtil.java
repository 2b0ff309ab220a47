// Plain stand-in for the one Qiniu SDK log helper the app calls (newer than the Qiniu jar in use); writes to android.util.Log.
package com.qiniu.android.utils;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {}

    public static void w(String msg) {
        Log.w("Qiniu", String.valueOf(msg));
    }
}
