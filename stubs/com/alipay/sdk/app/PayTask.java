/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): billing. No Alipay app or account is
 * here, so pay() answers unpaid: resultStatus 4000 ("订单支付失败"), in the SDK's
 * "resultStatus={..};memo={..};result={..}" form. Only a test's own call to setPaid(true) makes it
 * answer paid (resultStatus 9000); nothing in the app or the stand-ins calls setPaid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile boolean paid = false;

    /** For tests only: whether later pay() calls answer paid. Default false. */
    public static void setPaid(boolean paid) {
        PayTask.paid = paid;
    }

    public PayTask(Activity activity) {
    }

    /**
     * Returns at once, whereas the SDK's pay blocks until the payment ends.
     */
    public String pay(String orderInfo) {
        if (paid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={4000};memo={订单支付失败};result={}";
    }

    /** Whether an Alipay account is authenticated on this device: none is. */
    public boolean checkAccountIfExist() {
        return false;
    }
}
