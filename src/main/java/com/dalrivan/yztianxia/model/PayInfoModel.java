package com.dalrivan.yztianxia.model;

/**
 * What is being paid for: subject text, order number, order id and total.
 */
public class PayInfoModel {

    private String subject;
    private String ordernum;
    private int orderId;
    private String total;

    /**
     * All four values are fixed here, and only orderId can be read back. total is kept as the
     * caller's text, unparsed.
     */
    public PayInfoModel(String subject, String ordernum, int orderId, String total) {
        this.subject = subject;
        this.ordernum = ordernum;
        this.orderId = orderId;
        this.total = total;
    }

    public int getOrderId() {
        return orderId;
    }
}
