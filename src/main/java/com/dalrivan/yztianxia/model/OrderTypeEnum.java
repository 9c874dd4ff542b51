package com.dalrivan.yztianxia.model;

/**
 * Order states. The value is what the server sends as an order's "status" and what the order list
 * request sends as "type"; all (0) is only a list filter, never the state of an order.
 */
public enum OrderTypeEnum {
    /**
     * The numbers are wire values. Reordering constants is harmless, but changing a number breaks
     * both status parsing and the list filter.
     */
    all(0), wait(1), payed(2), refund(3), cancel(4);

    private int value;

    OrderTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Maps a value back to its constant; any other value returns null.
     */
    public static OrderTypeEnum toEnum(int value) {
        // Scans all five constants. A value such as 5 or -1 matches none and falls through to
        // null.
        for (OrderTypeEnum type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }

    /**
     * Display text of a state; null gives "".
     */
    public static String getStateName(OrderTypeEnum type) {
        if (type == null) {
            return "";
        }
        switch (type) {
            case all:
                return "全部";
            case wait:
                return "待付款";
            case payed:
                return "已付款";
            case refund:
                return "已退款";
            case cancel:
                return "已取消";
            // Unreachable while every constant has a case. It makes a new constant without a label
            // show "".
            default:
                return "";
        }
    }
}
