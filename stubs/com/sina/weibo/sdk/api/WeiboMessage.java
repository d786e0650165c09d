// Stand-in for the Weibo SDK class of the same name.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public BaseMediaObject mediaObject;
}
