// Plain stand-in for the Umeng analytics SDK: only the members the app calls; events are logged, never sent.
package com.umeng.analytics;

import android.util.Log;

public final class MobclickAgent {
    public enum PageMode { AUTO }

    private MobclickAgent() {}

    public static void setPageCollectionMode(PageMode mode) {
        Log.d("MobclickAgent", "page collection mode " + mode);
    }

    public static void onProfileSignIn(String userId) {
        Log.d("MobclickAgent", "profile sign-in " + userId);
    }
}
