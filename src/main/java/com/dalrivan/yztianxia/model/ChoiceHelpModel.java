/*
 * Holds one buying guide as read from the server. Only the two user flags and the praise and
 * collection counts have setters, so a screen can change those values in place without reloading;
 * every other field is read-only.
 */
package com.dalrivan.yztianxia.model;

import java.util.List;

/**
 * A buying guide. add_time is in milliseconds. praise, collection and replycount are the counts
 * shown; ispraise and iscollection are the user's flags (1 = yes). The detail adds author and the
 * pictures.
 */
public class ChoiceHelpModel {

    private String id;
    private String title;
    private String str;
    private String thnum;
    private String author;
    private String add_time;
    private List<String> imgarr;
    /**
     * 0 means the user has not liked it, 1 that they have.
     */
    private int ispraise;
    private int iscollection;
    /**
     * The counts are strings, so a local change must parse and rewrite them, e.g. "12" becomes
     * "13" after a like.
     */
    private String praise;
    private String collection;
    /**
     * Unlike the other counts, it has no setter and changes only with new server data.
     */
    private String replycount;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getStr() {
        return str;
    }

    public String getThnum() {
        return thnum;
    }

    public String getAuthor() {
        return author;
    }

    public String getAdd_time() {
        return add_time;
    }

    public List<String> getImgarr() {
        return imgarr;
    }

    public int getIspraise() {
        return ispraise;
    }

    public void setIspraise(int ispraise) {
        this.ispraise = ispraise;
    }

    public int getIscollection() {
        return iscollection;
    }

    public void setIscollection(int iscollection) {
        this.iscollection = iscollection;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public String getReplycount() {
        return replycount;
    }
}
