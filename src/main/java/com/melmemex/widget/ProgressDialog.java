/*
 * Dialog with a spinner and an optional message, built through Builder. The constructor stores the
 * message and the cancel settings. onCreate inflates the layout and shows the message only when it
 * is non-empty. The window gets a transparent background and no dimming.
 */
package com.melmemex.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melmemex.library.R;

/**
 * Loading dialog: a spinner with an optional message.
 */
public class ProgressDialog extends Dialog {
    private final String message;

    /**
     * Private, so instances come only from Builder.build.
     */
    private ProgressDialog(Context context, String message, boolean cancelable) {
        super(context);
        this.message = message;
        setCancelable(cancelable);
        // A tap outside never dismisses it; only cancelable decides whether back can.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_progress_dialog);
        Window window = getWindow();
        if (window != null) {
            // A transparent background leaves only the layout's own drawing visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // No dim, so the screen behind stays as bright as before.
            window.setDimAmount(0f);
        }
        TextView text = findViewById(R.id.base_progress_message);
        text.setText(message);
        // A null or empty message hides the text view, leaving only the spinner.
        text.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public static class Builder {
        private final Context context;
        private String message;
        /**
         * Cancelable unless the caller turns it off.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ProgressDialog build() {
            return new ProgressDialog(context, message, cancelable);
        }
    }
}
