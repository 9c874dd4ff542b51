package com.dalrivan.yztianxia.model;

/**
 * A row of the cart: the card id (kid), its quantity and whether it is selected ("1"/"0").
 */
public class ShopCarsModel {

    private String kid;
    /**
     * knum and isselected are text. Selected means "1". The setters change only the local row.
     */
    private String knum;
    private String isselected;
    private ShopCarModel info;

    public String getKid() {
        return kid;
    }

    public String getKnum() {
        return knum;
    }

    public void setKnum(String knum) {
        this.knum = knum;
    }

    public String getIsselected() {
        return isselected;
    }

    public void setIsselected(String isselected) {
        this.isselected = isselected;
    }

    public ShopCarModel getInfo() {
        return info;
    }
}
