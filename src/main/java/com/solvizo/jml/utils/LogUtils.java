/*
 * Writes info-level messages to the Android log under one fixed tag; a null message is logged as
 * the text null.
 */
package com.solvizo.jml.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "JML";

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
