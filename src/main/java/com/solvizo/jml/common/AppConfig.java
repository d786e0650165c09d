/*
 * Holds one eagerly built instance plus static helpers that read the given activity's current
 * display width and height, in pixels, from its resources.
 */
package com.solvizo.jml.common;

import android.app.Activity;

/**
 * 屏幕尺寸
 */
public class AppConfig {

    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
