/*
 * Shows short or custom-length toasts from any thread, running the toast at once on the main
 * thread and posting it to the main looper otherwise.
 */
package com.solvizo.jml.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows toasts on the main thread, so it may be called from worker threads too.
 */
public class ToastManager {

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, final String msg, final int duration) {
        // The application context lets a toast posted for later run without holding on to the
        // caller's Activity.
        final Context appContext = context.getApplicationContext();
        Runnable toast = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, msg, duration).show();
            }
        };
        // Toast needs a Looper thread, so calls from worker threads are handed to a Handler on the
        // main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }
}
