// Plain stand-in for the Umeng share SDK's entry point: only the members the app calls; isInstall asks the PackageManager for the platform's app.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.DeviceConfigInternal;

public final class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {}

    public static UMShareAPI get(Context context) {
        if (DeviceConfigInternal.context == null && context != null) {
            DeviceConfigInternal.context = context.getApplicationContext();
        }
        return INSTANCE;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        Context context = activity != null ? activity : DeviceConfigInternal.context;
        if (context == null || platform == null) return false;
        try {
            context.getPackageManager().getPackageInfo(platform.getAppPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Only logs here: this stub holds no share state, while the Umeng SDK's release frees what it
     * keeps.
     */
    public void release() {
        Log.d("UMShareAPI", "release");
    }
}
