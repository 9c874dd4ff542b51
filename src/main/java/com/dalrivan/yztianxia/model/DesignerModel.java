package com.dalrivan.yztianxia.model;

import java.util.List;

/**
 * A designer (type_id 1) or foreman (type_id 2). The list carries the short profile, style tags
 * (tname) and the first case pictures; the detail adds service areas (scope), hometown, team,
 * manifesto, the application counts and iscollection (1 = the user keeps it as a favourite).
 */
public class DesignerModel {

    private String id;
    private String name;
    private String thum;
    /** Title text shown under the name. */
    private String type;
    /**
     * Compared as a string in isGongzhang; only "2" counts as a foreman.
     */
    private String type_id;
    private String undergo;
    private String appointment;
    private String casecount;
    private List<String> caseimgs;
    private List<String> tname;
    private String hometown;
    private String team;
    private String manifesto;
    /**
     * scope is an array, while caseimgs and tname are lists.
     */
    private String[] scope;
    private int todaycount;
    private int allcount;
    private int iscollection;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getThum() {
        return thum;
    }

    public String getType() {
        return type;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getUndergo() {
        return undergo;
    }

    public String getAppointment() {
        return appointment;
    }

    public String getCasecount() {
        return casecount;
    }

    public List<String> getCaseimgs() {
        return caseimgs;
    }

    public List<String> getTname() {
        return tname;
    }

    public String getHometown() {
        return hometown;
    }

    public String getTeam() {
        return team;
    }

    public String getManifesto() {
        return manifesto;
    }

    public String[] getScope() {
        return scope;
    }

    public int getTodaycount() {
        return todaycount;
    }

    public void setTodaycount(int todaycount) {
        this.todaycount = todaycount;
    }

    public void setAllcount(int allcount) {
        this.allcount = allcount;
    }

    /**
     * Only 1 counts as faved; the default 0 and any other value do not.
     */
    public boolean isFaved() {
        return iscollection == 1;
    }

    /**
     * Whether this is a foreman (type_id 2) rather than a designer.
     */
    public boolean isGongzhang() {
        // The constant comes first, so a null type_id reads as a designer instead of throwing.
        return "2".equals(type_id);
    }
}
