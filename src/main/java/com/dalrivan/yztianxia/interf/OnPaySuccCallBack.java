package com.dalrivan.yztianxia.interf;

/**
 * Told when a payment has succeeded, with the channel that paid.
 */
public interface OnPaySuccCallBack {

    /**
     * The constants are lower case, so name() gives "alipay" or "weixin".
     */
    enum PayMethod {
        alipay, weixin
    }

    void onPayedCallback(PayMethod payMethod);
}
