/*
 * Wraps AlertDialog.Builder in a chainable builder for a message dialog with two buttons. Each
 * setter returns this, and build creates the dialog without showing it, so the caller must call
 * show on the result.
 */
package com.solvizo.jml.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message dialog with a left and a right button.
 */
public class CustomDialogBuilder {
    private AlertDialog.Builder builder;

    public CustomDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public CustomDialogBuilder text(String text) {
        builder.setMessage(text);
        return this;
    }

    /**
     * The left button is the builder's negative button; AlertDialog dismisses the dialog after
     * calling the listener.
     */
    public CustomDialogBuilder leftBtn(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    /**
     * The right button is the positive button; calling again replaces the text and listener.
     */
    public CustomDialogBuilder rightBtn(String text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    /**
     * Each call creates a new Dialog from the same settings.
     */
    public Dialog build() {
        return builder.create();
    }
}
