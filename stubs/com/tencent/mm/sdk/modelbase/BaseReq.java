/*
 * Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk.modelbase): a request to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    /** Caller's id for the request; WeChat copies it into the response. */
    public String transaction;

    public abstract int getType();
}
