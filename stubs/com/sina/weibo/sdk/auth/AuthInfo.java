// Stand-in for the Weibo SDK class of the same name: with no Weibo client, nothing reads the app's registration data.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
