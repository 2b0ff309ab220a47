// Small working replacement for the update plugin's checker: GETs the check URL, parses it with the app's parser and, for a newer version, runs the app's notifiers (dialog, download, install).
package org.lzh.framework.updatepluginlib;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.pm.PackageInfoCompat;

import org.lzh.framework.updatepluginlib.base.DownloadNotifier;
import org.lzh.framework.updatepluginlib.model.CheckEntity;
import org.lzh.framework.updatepluginlib.model.Update;
import org.lzh.framework.updatepluginlib.util.ActivityTracker;
import org.lzh.framework.updatepluginlib.util.SafeDialogHandle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class UpdateBuilder {
    private static final String TAG = "UpdateBuilder";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final UpdateConfig config;

    private UpdateBuilder(UpdateConfig config) {
        this.config = config;
    }

    public static UpdateBuilder create() {
        return new UpdateBuilder(UpdateConfig.getConfig());
    }

    /** Checks off the main thread; a newer version goes to the strategy and notifiers on the main thread. */
    public void check() {
        CheckEntity entity = config.checkEntity;
        if (entity == null || config.updateParser == null) return;
        new Thread(() -> {
            try {
                HttpURLConnection conn = open(entity.getUrl(), entity.getHeaders());
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    copy(in, body, -1, null);
                }
                Update update = config.updateParser.parse(body.toString(StandardCharsets.UTF_8.name()));
                Application app = ActivityTracker.app();
                long installed = PackageInfoCompat.getLongVersionCode(
                        app.getPackageManager().getPackageInfo(app.getPackageName(), 0));
                if (update == null || update.getVersionCode() <= installed) {
                    Log.i(TAG, "no newer version than " + installed);
                    return;
                }
                MAIN.post(() -> found(update));
            } catch (Exception e) {
                // Here a failed check only goes to the log. The plugin's builder also hands check
                // errors to a check callback the app can set, and this stub offers no such
                // callback.
                Log.w(TAG, "update check failed", e);
            }
        }, "update-check").start();
    }

    private void found(Update update) {
        Activity top = ActivityTracker.top();
        if (config.updateStrategy != null && !config.updateStrategy.isShowUpdateDialog(update)) {
            download(update);
        } else if (config.checkNotifier != null && top != null) {
            config.checkNotifier.setUpdate(update);
            SafeDialogHandle.safeShowDialog(config.checkNotifier.create(top));
        }
    }

    /** Downloads the package to the cache (progress to the download notifier), then hands it to the install notifier. */
    public void download(Update update) {
        Activity top = ActivityTracker.top();
        DownloadNotifier.Callback cb = null;
        if (config.downloadNotifier != null && top != null
                && (config.updateStrategy == null || config.updateStrategy.isShowDownloadDialog())) {
            config.downloadNotifier.setUpdate(update);
            cb = config.downloadNotifier.create(top);
        }
        DownloadNotifier.Callback callback = cb;
        File file = new File(new File(ActivityTracker.app().getCacheDir(), "update"), "update_" + update.getVersionCode() + ".apk");
        if (callback != null) callback.onDownloadStart();
        new Thread(() -> {
            try {
                file.getParentFile().mkdirs();
                HttpURLConnection conn = open(update.getUpdateUrl(), null);
                long total = conn.getContentLengthLong();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    copy(in, out, total, callback);
                }
                MAIN.post(() -> {
                    if (callback != null) callback.onDownloadComplete(file);
                    install(update, file);
                });
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "download failed", e);
                if (callback != null) MAIN.post(() -> callback.onDownloadError(e));
            }
        }, "update-download").start();
    }

    private void install(Update update, File file) {
        if (config.installNotifier == null) return;
        config.installNotifier.setUpdate(update, file);
        Activity top = ActivityTracker.top();
        if ((config.updateStrategy != null && config.updateStrategy.isAutoInstall()) || top == null) {
            config.installNotifier.sendToInstall();
        } else {
            SafeDialogHandle.safeShowDialog(config.installNotifier.create(top));
        }
    }

    private static HttpURLConnection open(String url, Map<String, String> headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10_000);
        conn.setReadTimeout(30_000);
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) conn.setRequestProperty(h.getKey(), h.getValue());
        }
        if (conn.getResponseCode() / 100 != 2) throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
        return conn;
    }

    private static void copy(InputStream in, OutputStream out, long total, DownloadNotifier.Callback cb) throws IOException {
        byte[] buf = new byte[8192];
        long done = 0;
        long lastPercent = -1;
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
            done += n;
            long percent = total > 0 ? done * 100 / total : -1;
            if (cb != null && percent != lastPercent) {
                lastPercent = percent;
                long current = done;
                MAIN.post(() -> cb.onDownloadProgress(current, total));
            }
        }
    }
}
