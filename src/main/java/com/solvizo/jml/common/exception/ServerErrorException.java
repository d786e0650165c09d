/*
 * Checked exception whose message is exactly the text the caller passes.
 */
package com.solvizo.jml.common.exception;

/**
 * 服务器返回错误，message为http状态或服务器的msg
 */
public class ServerErrorException extends Exception {

    public ServerErrorException(String msg) {
        super(msg);
    }
}
