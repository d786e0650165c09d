/*
 * Checked exception carrying one fixed, user-facing message about the missing network connection.
 */
package com.solvizo.jml.common.exception;

/**
 * 网络不可用时抛出
 */
public class NotConnectionException extends Exception {

    public NotConnectionException() {
        super("网络连接不可用，请检查网络设置");
    }
}
