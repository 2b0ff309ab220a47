// Small working replacement for the update plugin's download notifier: the app returns a callback (usually a progress dialog) for one download.
package org.lzh.framework.updatepluginlib.base;

import android.app.Activity;

import org.lzh.framework.updatepluginlib.model.Update;

import java.io.File;

public abstract class DownloadNotifier {
    protected Update update;

    public void setUpdate(Update update) {
        this.update = update;
    }

    public abstract Callback create(Activity activity);

    /** Called on the main thread. */
    public interface Callback {
        void onDownloadStart();

        void onDownloadProgress(long current, long total);

        void onDownloadComplete(File file);

        void onDownloadError(Throwable t);
    }
}
