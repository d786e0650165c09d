/*
 * Holds shared failure codes for connection, service and network errors, and the broadcast action
 * that closes the app.
 */
package com.solvizo.jml.common;

/**
 * 通用常量定义
 *
 */
public class AppDefine {
    /**
     * 连接服务错误
     */
    public static final int FAIL_CONNECTION = 1;
    /**
     * 内部服务错误
     */
    public static final int FAIL_SERVICE    = 2;
    /**
     * 网络错误
     */
    public static final int FAIL_NETWORK    = 3;

    public static final String INTENT_ACTION_EXIT_APP = "com.vipshop.vszd.exitapp";
}
