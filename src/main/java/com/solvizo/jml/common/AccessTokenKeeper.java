/*
 * Wipes every value in one private SharedPreferences file, saving synchronously through commit
 * before returning.
 */
package com.solvizo.jml.common;

import android.content.Context;

/**
 * 微博授权信息的本地存储
 */
public class AccessTokenKeeper {

    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

    public static void clear(Context context) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
