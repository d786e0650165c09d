// Stand-in for the WeChat SDK class of the same name.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
