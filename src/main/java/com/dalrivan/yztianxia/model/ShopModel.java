package com.dalrivan.yztianxia.model;

import java.io.Serializable;

/**
 * A shop where a card can be used (MainBrandAndGoodsModel.nearshop). The list travels to the map
 * screen as an Intent extra, so it is Serializable. juli is the distance in metres from the
 * position sent with the request; the coordinates are Baidu (bd09) ones.
 */
public class ShopModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String address;
    private String phone;
    /**
     * Metres as a float. A missing key gives 0, which shows as no distance at all.
     */
    private float juli;
    /**
     * Baidu bd09 coordinates. Convert them before using them with a map in another coordinate
     * system.
     */
    private double mapinput_bdlat;
    private double mapinput_bdlng;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public float getJuli() {
        return juli;
    }

    public double getMapinput_bdlat() {
        return mapinput_bdlat;
    }

    public double getMapinput_bdlng() {
        return mapinput_bdlng;
    }
}
