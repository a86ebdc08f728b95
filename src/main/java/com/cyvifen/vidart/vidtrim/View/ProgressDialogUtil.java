/*
 * Keeps at most one dialog in a static field. show closes any earlier dialog before showing a new
 * one that the user cannot cancel.
 */
package com.cyvifen.vidart.vidtrim.View;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One modal progress dialog at a time.
 */
public class ProgressDialogUtil {
    private static ProgressDialog dialog;

    public static void show(Activity activity) {
        dismiss();
        dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The field is cleared even when the dialog was already hidden.
        dialog = null;
    }
}
