// Stand-in for the Weibo SDK class of the same name.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
}
