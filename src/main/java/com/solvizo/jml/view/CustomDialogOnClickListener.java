/*
 * Click listener that also reports whether the click dismisses the dialog.
 */
package com.solvizo.jml.view;

import android.content.DialogInterface;

/**
 * 控制确定 按下该对话框是否消失
 */
public interface CustomDialogOnClickListener extends DialogInterface.OnClickListener {
    public boolean triggerDismiss(DialogInterface dialog);
}
