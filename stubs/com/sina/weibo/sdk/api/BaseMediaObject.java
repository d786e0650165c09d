// Stand-in for the Weibo SDK class of the same name: the base of what a share message carries.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
}
