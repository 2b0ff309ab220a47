// Small working replacement for the update plugin's dialog helper: shows or dismisses a dialog only while its activity is alive.
package org.lzh.framework.updatepluginlib.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

public final class SafeDialogHandle {
    private SafeDialogHandle() {}

    public static void safeShowDialog(Dialog dialog) {
        if (dialog != null && !dialog.isShowing() && ownerAlive(dialog)) dialog.show();
    }

    public static void safeDismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing() && ownerAlive(dialog)) dialog.dismiss();
    }

    private static boolean ownerAlive(Dialog dialog) {
        Context c = dialog.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return !(c instanceof Activity) || !(((Activity) c).isFinishing() || ((Activity) c).isDestroyed());
    }
}
