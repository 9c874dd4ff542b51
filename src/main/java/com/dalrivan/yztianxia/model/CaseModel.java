package com.dalrivan.yztianxia.model;

import java.util.List;

/**
 * A design case. The list carries id, name, title, layout, tags and cover (thnum); the detail adds
 * the author (uname, uthunm, utype, type_id, todaycount), the pictures and the user's flags
 * ispraise, iscollection and isenroll (1 = yes).
 */
public class CaseModel {

    private String id;
    private String title;
    private String name;
    private String layout;
    private String[] tags;
    private String thnum;
    private String uname;
    private String uthunm;
    private String utype;
    /** Author kind: 1 designer, 2 foreman. */
    private String type_id;
    private List<String> imgarr;
    /**
     * Like isenroll, 1 means yes; the default 0 and any other value mean no.
     */
    private int ispraise;
    private int iscollection;
    private int todaycount;
    private int isenroll;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getLayout() {
        return layout;
    }

    public String[] getTags() {
        return tags;
    }

    public String getThnum() {
        return thnum;
    }

    public String getUname() {
        return uname;
    }

    public String getUthunm() {
        return uthunm;
    }

    public String getUtype() {
        return utype;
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

    public int getTodaycount() {
        return todaycount;
    }

    /**
     * Whether the user has already applied to the case's author.
     */
    public boolean isenroll() {
        // Only exactly 1 counts; 0 or any other value gives false.
        return isenroll == 1;
    }

    /**
     * Whether the author is a foreman (type_id 2).
     */
    public boolean isGongzhang() {
        // The constant comes first, so a missing type_id gives false instead of a
        // NullPointerException; an unknown type also reads as not a foreman.
        return "2".equals(type_id);
    }
}
