package com.dalrivan.yztianxia.model;

/**
 * The card held by a cart row (ShopCarsModel.info): type "1" is a brand card, "2" a goods card;
 * enumb is the largest quantity that may be bought.
 */
public class ShopCarModel {

    private String id;
    private String type;
    private String title;
    private String log;
    private String sprice;
    /**
     * Text, not a number: parse it before comparing it with a quantity. Null when the key is
     * missing.
     */
    private String enumb;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getLog() {
        return log;
    }

    public String getSprice() {
        return sprice;
    }

    public String getEnumb() {
        return enumb;
    }
}
