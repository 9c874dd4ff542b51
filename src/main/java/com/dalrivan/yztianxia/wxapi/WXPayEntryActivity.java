package com.dalrivan.yztianxia.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.core.android.utils.AndroidUtils;
import com.dalrivan.yztianxia.pay.wx.WXPayConstants;
import com.dalrivan.yztianxia.receiver.PayBroastcastUtil;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat Pay's callback: WeChat starts this activity (the package name + ".wxapi" is fixed by
 * WeChat) with the result of a payment. A paid result is reported to the pay screen through
 * PayBroastcastUtil; any other result only tells the user. The activity shows nothing and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WXPayConstants.APP_ID);
        api.handleIntent(getIntent(), this);
        // The activity shows nothing of its own, so it closes right after handing the intent to
        // the SDK.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A result delivered to an instance that is still alive goes the same way; api is set
        // because onCreate always runs first.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are acted on; any other response type is ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                AndroidUtils.toastSuccess(this, "支付成功");
                // Only a successful payment is broadcast to the pay screen; failures and
                // cancellations show a warning and nothing more.
                PayBroastcastUtil.getInstance().sendBroadcast(this);
            } else {
                AndroidUtils.toastWarnning(this, "支付失败");
            }
        }
    }
}
