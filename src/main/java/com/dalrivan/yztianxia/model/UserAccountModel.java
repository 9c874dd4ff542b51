package com.dalrivan.yztianxia.model;

/**
 * One deal record of the user's account: type "1" and "3" are credits, "2" a debit; addtime is in
 * unix seconds.
 */
public class UserAccountModel {

    private String msg;
    /**
     * A float that can carry fractions of a yuan. AppUtils.getPriceFormat shows it with two
     * decimals: 5.5 gives "5.50".
     */
    private float amount;
    private String type;
    private String addtime;

    public String getMsg() {
        return msg;
    }

    public float getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }

    public String getAddtime() {
        return addtime;
    }
}
