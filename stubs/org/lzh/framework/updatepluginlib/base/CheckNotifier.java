// Small working replacement for the update plugin's "update found" notifier: the app builds the dialog; sendDownloadRequest starts the download.
package org.lzh.framework.updatepluginlib.base;

import android.app.Activity;
import android.app.Dialog;

import org.lzh.framework.updatepluginlib.UpdateBuilder;
import org.lzh.framework.updatepluginlib.model.Update;

public abstract class CheckNotifier {
    protected Update update;

    public void setUpdate(Update update) {
        this.update = update;
    }

    public abstract Dialog create(Activity activity);

    public final void sendDownloadRequest() {
        UpdateBuilder.create().download(update);
    }
}
