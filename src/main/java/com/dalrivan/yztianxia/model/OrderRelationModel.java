package com.dalrivan.yztianxia.model;

import java.io.Serializable;

/**
 * One item of an order (OrderModel.info): a card (kid) bought knum times at kprice.
 * insufficient and isoffline are set by the app after an order check, never by the server.
 */
public class OrderRelationModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private int kid;
    private int knum;
    private String title;
    private String bname;
    /**
     * The unit price is text, as sent.
     */
    private String kprice;
    private String log;
    /**
     * Both flags are false after parsing. Only the setters set them, and they travel with the
     * order through the Intent because they are not transient.
     */
    private boolean insufficient;
    private boolean isoffline;

    public int getKid() {
        return kid;
    }

    public int getKnum() {
        return knum;
    }

    public String getTitle() {
        return title;
    }

    public String getBname() {
        return bname;
    }

    public String getKprice() {
        return kprice;
    }

    public String getLog() {
        return log;
    }

    public void setInsufficient(boolean insufficient) {
        this.insufficient = insufficient;
    }

    public void setIsoffline(boolean isoffline) {
        this.isoffline = isoffline;
    }
}
