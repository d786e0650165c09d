// Stand-in for the Weibo SDK class of the same name.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction;
}
