package com.dalrivan.yztianxia.model;

/**
 * A bank card of the user for withdrawals. id is the row id when it is kept with DbUtils.
 */
public class BankCardModel {

    /**
     * Only id can be set from code; holder and number are read-only here.
     */
    private int id;
    private String cardholder;
    private String cardnumber;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCardholder() {
        return cardholder;
    }

    public String getCardnumber() {
        return cardnumber;
    }
}
