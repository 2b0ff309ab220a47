/*
 * Builds a horizontal progress dialog for the update download and returns the callbacks that drive
 * it. Start shows the dialog, progress moves the bar, and completion or an error dismisses it; an
 * error also shows a toast. For a forced update, the dialog cannot be cancelled.
 */
package com.telrilio.parent.widget.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.telrilio.parent.R;

import org.lzh.framework.updatepluginlib.base.DownloadNotifier;
import org.lzh.framework.updatepluginlib.util.SafeDialogHandle;

import java.io.File;

/**
 * Shows the download of a new version as a progress dialog; a forced update can't be dismissed.
 */
public class ParentDownloadNotifier extends DownloadNotifier {

    @Override
    public Callback create(Activity activity) {
        ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        // 24dp in pixels, used as padding on every side of the bar.
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        bar.setPadding(padding, padding, padding, padding);
        // The bar holds a percentage, so its maximum is 100.
        bar.setMax(100);
        Dialog dialog = new AlertDialog.Builder(activity, R.style.BDAlertDialog)
            .setTitle("正在下载新版本")
            .setView(bar)
            .setCancelable(!update.isForced())
            .create();
        return new Callback() {
            @Override
            public void onDownloadStart() {
                dialog.show();
            }

            @Override
            public void onDownloadProgress(long current, long total) {
                // current*100 is computed in long arithmetic before the cast to int. A zero or
                // unknown total shows 0. For example, 5 MB of 20 MB gives 25.
                bar.setProgress(total > 0 ? (int) (current * 100 / total) : 0);
            }

            @Override
            public void onDownloadComplete(File file) {
                SafeDialogHandle.safeDismissDialog(dialog);
            }

            @Override
            public void onDownloadError(Throwable t) {
                SafeDialogHandle.safeDismissDialog(dialog);
                // The toast uses the activity passed to create, which the callback keeps for the
                // whole download.
                Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
            }
        };
    }
}
