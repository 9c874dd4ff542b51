package com.dalrivan.yztianxia.model;

import java.util.List;

/**
 * A model room. The list carries id, name, title, tag, cover (thunm) and the designer (uid, uname,
 * uthunm, utype); the detail adds type_id, allcount, todaycount, the pictures and the user's flags
 * ispraise, iscollection and isenroll (1 = yes).
 */
public class ModelRoomModel {

    private String id;
    private String title;
    private String name;
    private String tag;
    /**
     * thunm and uthunm are spelled as the keys are. Correcting the spelling stops Gson from
     * filling them.
     */
    private String thunm;
    /** Id of the designer who made the room. */
    private String uid;
    private String uname;
    private String uthunm;
    private String utype;
    private String type_id;
    private List<String> imgarr;
    /**
     * 1 is yes, anything else no. The setters change the local copy only, so a screen can update
     * its flags without reloading the room.
     */
    private int ispraise;
    private int iscollection;
    /**
     * The counts are 0 in list replies, where these keys are absent.
     */
    private int todaycount;
    private int allcount;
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

    public String getTag() {
        return tag;
    }

    public String getThunm() {
        return thunm;
    }

    public String getUid() {
        return uid;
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

    public String getType_id() {
        return type_id;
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

    public int getAllcount() {
        return allcount;
    }

    /**
     * Whether the user has already applied to the room's designer.
     */
    public boolean isenroll() {
        // A missing key gives 0, so the user reads as not having applied.
        return isenroll == 1;
    }
}
