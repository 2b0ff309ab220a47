/*
 * Builds the prompt to install a downloaded version, and its install button calls sendToInstall.
 * For a forced update, the dialog cannot be cancelled and has no cancel button, so install is the
 * only choice.
 */
package com.telrilio.parent.widget.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.telrilio.parent.R;

import org.lzh.framework.updatepluginlib.base.InstallNotifier;

/**
 * Asks to install the downloaded version; a forced update offers no way out.
 */
public class HkcInstallNotifier extends InstallNotifier {

    @Override
    public Dialog create(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.BDAlertDialog)
            .setMessage("新版本已下载完成，是否安装？")
            .setCancelable(!update.isForced())
            .setPositiveButton("安装", (d, which) -> sendToInstall());
        if (!update.isForced()) {
            // With a null listener, the button only dismisses the dialog.
            builder.setNegativeButton("取消", null);
        }
        return builder.create();
    }
}
