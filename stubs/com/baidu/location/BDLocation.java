/*
 * Stand-in for the Baidu location SDK's BDLocation (com.baidu.location): a location fix. Made by
 * the stand-in LocationClient; only the members the app uses.
 */
package com.baidu.location;

public class BDLocation {
    private double latitude;
    private double longitude;
    private String city;
    private String cityCode;

    public BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** City name as Baidu gives it, with its suffix, e.g. "重庆市"; null without address. */
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /** Baidu's city code as a decimal string, e.g. "132"; null without address. */
    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
