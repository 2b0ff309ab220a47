// Small working replacement for the update plugin's install notifier: the app builds the install prompt; sendToInstall hands the package to the system installer.
package org.lzh.framework.updatepluginlib.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import org.lzh.framework.updatepluginlib.model.Update;
import org.lzh.framework.updatepluginlib.util.ActivityTracker;

import java.io.File;

public abstract class InstallNotifier {
    protected Update update;
    protected File file;

    public void setUpdate(Update update, File file) {
        this.update = update;
        this.file = file;
    }

    public abstract Dialog create(Activity activity);

    public final void sendToInstall() {
        Context context = ActivityTracker.app();
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .setDataAndType(uriOf(context, file), "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Log.w("InstallNotifier", "no installer for " + file, e);
        }
    }

    // Through the app's FileProvider when one covers the file.
    private static Uri uriOf(Context context, File file) {
        try {
            ProviderInfo[] providers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo p : providers != null ? providers : new ProviderInfo[0]) {
                try {
                    return FileProvider.getUriForFile(context, p.authority.split(";")[0], file);
                } catch (RuntimeException ignored) {
                    // not a FileProvider for this file
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // fall through
        }
        return Uri.fromFile(file);
    }
}
