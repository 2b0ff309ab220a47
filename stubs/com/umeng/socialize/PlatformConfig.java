// Plain stand-in for the Umeng share SDK's platform settings: only the members the app calls (plus the WeChat app id getter its callback activity reads).
package com.umeng.socialize;

public final class PlatformConfig {
    private static String weixinAppId;

    private PlatformConfig() {}

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
    }

    public static void setWXFileProvider(String authority) {
        android.util.Log.d("PlatformConfig", "WeChat file provider " + authority);
    }

    public static String getWeixinAppId() {
        return weixinAppId;
    }
}
