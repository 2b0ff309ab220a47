// Plain stand-in for the Umeng common SDK (analytics set-up): only the members the app calls; it logs and sends nothing.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

import com.umeng.socialize.utils.DeviceConfigInternal;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {}

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        DeviceConfigInternal.context = context.getApplicationContext();
        Log.i("UMConfigure", "init appKey=" + appKey + " channel=" + channel + " deviceType=" + deviceType);
    }

    public static void setLogEnabled(boolean enabled) {
        Log.d("UMConfigure", "log enabled " + enabled);
    }
}
