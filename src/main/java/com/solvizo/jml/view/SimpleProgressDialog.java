package com.solvizo.jml.view;

import android.content.Context;

/**
 * One loading dialog at a time. dismiss may be called any number of times, with or without a
 * dialog showing.
 */
public class SimpleProgressDialog {
    private static CustomProgressDialog dialog;

    public static void show(Context context) {
        dismiss();
        dialog = CustomProgressDialog.createDialog(context);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
