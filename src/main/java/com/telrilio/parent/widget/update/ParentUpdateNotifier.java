/*
 * Builds the update dialog for the update plugin from a custom layout that shows the release
 * notes, starts the download from the update button, and offers a close icon only when the update
 * can be skipped. The dialog is kept in a field so the click listeners, which run later, can
 * dismiss it.
 */
package com.telrilio.parent.widget.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrilio.parent.R;

import org.lzh.framework.updatepluginlib.base.CheckNotifier;
import org.lzh.framework.updatepluginlib.util.SafeDialogHandle;

public class ParentUpdateNotifier extends CheckNotifier {

    Dialog dialog;

    @Override
    public Dialog create(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.view_update_dialog, null);
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setText(update.getUpdateContent());
        view.findViewById(R.id.btn_update).setOnClickListener(v -> {
            sendDownloadRequest();
            SafeDialogHandle.safeDismissDialog(dialog);
        });

        // An update counts as skippable when it is not forced, or is forced but flagged ignorable;
        // this same test sets back-button cancelling and the close icon below.
        dialog = new AlertDialog.Builder(activity, R.style.BDAlertDialog)
            .setCancelable(!update.isForced() || update.isIgnore())
            .setView(view)
            .create();
        if (!update.isForced() || update.isIgnore()) {
            ImageView iv_close = view.findViewById(R.id.iv_close);
            iv_close.setVisibility(View.VISIBLE);
            iv_close.setOnClickListener(v -> {
                SafeDialogHandle.safeDismissDialog(dialog);
            });
        }

        // Clearing the window background leaves only the inflated layout drawn.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        return dialog;
    }
}
