// Plain stand-in for the Umeng share SDK's device settings: only the static context the app reads (set by UMConfigure.init).
package com.umeng.socialize.utils;

import android.content.Context;

public final class DeviceConfigInternal {
    public static Context context;

    private DeviceConfigInternal() {}
}
