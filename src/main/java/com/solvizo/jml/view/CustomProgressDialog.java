/*
 * A Dialog that shows a loading animation from R.layout.customprogressdialog_gif and is built
 * through createDialog, which also stores the dialog and its ImageLoadingView in static fields.
 * show starts the animation and dismiss cancels it, using the loading view found by the latest
 * createDialog call.
 */
package com.solvizo.jml.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.solvizo.jml.R;

/**
 * 自定义物体 显示loading 的 CustomProgress dialog
 */
public class CustomProgressDialog extends Dialog {
    /**
     * Each createDialog call replaces both static fields, so only the newest dialog's view is
     * started and stopped.
     */
    private static CustomProgressDialog customProgressDialog = null;
    private static ImageLoadingView clockLoadingView = null;

    public CustomProgressDialog(Context context) {
        super(context);
    }

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static CustomProgressDialog createDialog(Context context) {
        customProgressDialog = new CustomProgressDialog(context, R.style.MySimpleDialog);
        customProgressDialog.setCancelable(true);
        // The back key can close the dialog, but touches outside it cannot.
        customProgressDialog.setCanceledOnTouchOutside(false);
        customProgressDialog.setContentView(R.layout.customprogressdialog_gif);
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

        clockLoadingView = (ImageLoadingView) customProgressDialog.findViewById(R.id.progressbar);

        return customProgressDialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (customProgressDialog == null) {
            return;
        }
    }

    public void setTitle(String strTitle) {

    }

    @Override
    public void show() {
        super.show();
        clockLoadingView.start();
    }

    @Override
    public void dismiss() {
        clockLoadingView.cancel();
        super.dismiss();
    }
}
