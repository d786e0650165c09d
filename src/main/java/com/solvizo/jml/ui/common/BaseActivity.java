package com.solvizo.jml.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.solvizo.jml.R;
import com.solvizo.jml.common.AppDefine;

/**
 * Base of the app's screens: closes on the exit broadcast, and the title bar's left button acts
 * as the back key unless the screen sets its own listener after setContentView.
 */
public abstract class BaseActivity extends ConnectionActivity {

    private final BroadcastReceiver mExitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(mExitReceiver, new IntentFilter(AppDefine.INTENT_ACTION_EXIT_APP));
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        View left = findViewById(R.id.left);
        if (left != null) {
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sent as a back key press, so screens that set a result in onKeyDown keep it.
                    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mExitReceiver);
        super.onDestroy();
    }
}
