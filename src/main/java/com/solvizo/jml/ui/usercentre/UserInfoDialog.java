package com.solvizo.jml.ui.usercentre;

import android.app.Dialog;
import android.content.Context;

import com.solvizo.jml.R;

/**
 * A plain dialog showing the given layout; callers wire its views after show().
 */
public class UserInfoDialog extends Dialog {

    public UserInfoDialog(Context context, int layoutResId) {
        super(context, R.style.MySimpleDialog);
        setContentView(layoutResId);
    }
}
