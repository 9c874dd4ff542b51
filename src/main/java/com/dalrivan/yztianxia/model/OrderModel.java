package com.dalrivan.yztianxia.model;

import java.io.Serializable;
import java.util.List;

/**
 * An order, filled by Gson from the order list and order detail replies. It is passed to the pay
 * screen as an Intent extra, so it and its items are Serializable.
 */
public class OrderModel implements Serializable {

    /**
     * Keep this fixed. Every item in info must stay Serializable too, or writing the order into an
     * Intent throws.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String ordernum;
    /**
     * The total stays as the text the server sent.
     */
    private String total;
    /** Order time, unix seconds. */
    private long xdtime;
    /** OrderTypeEnum value of the order's state. */
    private int status;
    private List<OrderRelationModel> info;

    public int getId() {
        return id;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public String getTotal() {
        return total;
    }

    public long getXdtime() {
        return xdtime;
    }

    /**
     * The state as an enum. The screens switch over it, so it is never null: an unknown status
     * reads as all, which no screen acts on.
     */
    public OrderTypeEnum getOrderStatus() {
        OrderTypeEnum type = OrderTypeEnum.toEnum(status);
        // toEnum gives null for a value with no constant, e.g. 7, and that becomes all here.
        return type == null ? OrderTypeEnum.all : type;
    }

    public List<OrderRelationModel> getInfo() {
        return info;
    }
}
