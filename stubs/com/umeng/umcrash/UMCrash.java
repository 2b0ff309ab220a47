// Plain stand-in for the Umeng crash SDK: only the member the app calls; the report is logged, never sent.
package com.umeng.umcrash;

import android.util.Log;

public final class UMCrash {
    private UMCrash() {}

    public static void generateCustomLog(Throwable throwable, String type) {
        Log.e("UMCrash", "custom log type=" + type, throwable);
    }
}
