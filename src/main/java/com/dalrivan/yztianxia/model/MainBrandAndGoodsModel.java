package com.dalrivan.yztianxia.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A card for sale, either a brand card or a goods card; the lists carry the short fields, the
 * detail adds images, texts, sales figures, dates and nearby shops. Times are unix seconds.
 */
public class MainBrandAndGoodsModel {

    /**
     * Prices and counts arrive and stay as text, so parse them before any arithmetic. Fields sent
     * only with the detail are null in list replies.
     */
    private String id;
    private String title;
    private String slogan;
    private String log;
    private String thnum;
    private List<String> img;
    private List<String> content;
    private List<String> content_img;
    private String price;
    private String sprice;
    private String preferential;
    private String preferential_title;
    private String snum;
    private String total_price;
    /** Remaining stock. */
    private int synum;
    /**
     * Seconds, not milliseconds: multiply by 1000 before building a Date. A missing key gives 0,
     * which reads as 1970.
     */
    private long start_time;
    /**
     * The key is end_time. Without the annotation Gson would look for "end_Time" and leave the
     * field 0.
     */
    @SerializedName("end_time")
    private long end_Time;
    private List<ShopModel> nearshop;
    /** 1 when the card is in an activity, which shows the remaining stock. */
    private int isactivity;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getLog() {
        return log;
    }

    public String getThnum() {
        return thnum;
    }

    public List<String> getImg() {
        return img;
    }

    public List<String> getContent() {
        return content;
    }

    public List<String> getContent_img() {
        return content_img;
    }

    public String getPrice() {
        return price;
    }

    public String getSprice() {
        return sprice;
    }

    public String getPreferential() {
        return preferential;
    }

    public String getPreferential_title() {
        return preferential_title;
    }

    public String getSnum() {
        return snum;
    }

    public String getTotal_price() {
        return total_price;
    }

    public int getSynum() {
        return synum;
    }

    public long getStart_time() {
        return start_time;
    }

    public long getEnd_Time() {
        return end_Time;
    }

    public List<ShopModel> getNearshop() {
        return nearshop;
    }

    /**
     * Any other value, including 0 from a missing key, reads as not in an activity.
     */
    public boolean isActivity() {
        return isactivity == 1;
    }
}
