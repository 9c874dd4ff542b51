package com.dalrivan.yztianxia.model;

/**
 * A banner or activity picture of the init data. url_type 1 opens url in the in-app browser,
 * 2 jumps inside the app: url_jump 1 goes to the page tagged url_id, 2 to the goods with id url_id.
 */
public class SlideModel {

    private String img;
    private String url;
    /**
     * A missing key gives 0, which matches neither 1 nor 2, so the picture opens nothing.
     */
    private int url_type;
    /**
     * A page tag or a goods id, depending on url_jump.
     */
    private int url_id;
    private int url_jump;

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public int getUrl_type() {
        return url_type;
    }

    public int getUrl_id() {
        return url_id;
    }

    public int getUrl_jump() {
        return url_jump;
    }
}
