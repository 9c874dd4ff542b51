/*
 * Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi); made by WXAPIFactory.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /**
     * Sends the request to WeChat. A PayReq is answered by starting the app's
     * {@code <package>.wxapi.WXPayEntryActivity} with the PayResp in its intent.
     *
     * @return false when the request cannot be sent
     */
    boolean sendReq(BaseReq req);

    /**
     * Reads the response WeChat put in {@code intent} and gives it to {@code handler.onResp}.
     *
     * @return false when the intent carries no WeChat response
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
