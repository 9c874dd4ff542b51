/*
 * Plain mutable record of eighteen private fields. Each field has a getter that returns it and a
 * setter that stores the given value unchanged. No validation, conversion or logic sits between
 * them. Until a setter runs, int fields read 0 and String fields read null, so a caller can't tell
 * an unset int from a real 0.
 */
package com.dalrivan.yztianxia.model;

public class UserRightModel {
    private int id;
    private int kid;
    private String oid;
    private String qrurl;
    private String code;
    /**
     * addtime, usedtime and kvalidity are held as plain strings; nothing in this class parses,
     * formats or compares them as times.
     */
    private String addtime;
    /**
     * isused is an int, not a boolean, so any value is accepted; nothing here limits it to 0 or 1.
     */
    private int isused;
    private String usedtime;
    private String kvalidity;
    /**
     * preferential and preferential2 are two independent ints; no relation between them is
     * enforced.
     */
    private int preferential;
    private int preferential2;
    private String ktitle;
    private String klog;
    /**
     * sprice is stored as a String, so no numeric format is checked when it is set.
     */
    private String sprice;
    private String bname;
    private String blog;
    /**
     * expire and type are plain ints with no range check.
     */
    private int expire;
    private int type;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getKid() {
        return kid;
    }

    public void setKid(int kid) {
        this.kid = kid;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getQrurl() {
        return qrurl;
    }

    public void setQrurl(String qrurl) {
        this.qrurl = qrurl;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public int getIsused() {
        return isused;
    }

    public void setIsused(int isused) {
        this.isused = isused;
    }

    public String getUsedtime() {
        return usedtime;
    }

    public void setUsedtime(String usedtime) {
        this.usedtime = usedtime;
    }

    public String getKvalidity() {
        return kvalidity;
    }

    public void setKvalidity(String kvalidity) {
        this.kvalidity = kvalidity;
    }

    public int getPreferential() {
        return preferential;
    }

    public void setPreferential(int preferential) {
        this.preferential = preferential;
    }

    public int getPreferential2() {
        return preferential2;
    }

    public void setPreferential2(int preferential2) {
        this.preferential2 = preferential2;
    }

    public String getKtitle() {
        return ktitle;
    }

    public void setKtitle(String ktitle) {
        this.ktitle = ktitle;
    }

    public String getKlog() {
        return klog;
    }

    public void setKlog(String klog) {
        this.klog = klog;
    }

    public String getSprice() {
        return sprice;
    }

    public void setSprice(String sprice) {
        this.sprice = sprice;
    }

    public String getBname() {
        return bname;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }

    public String getBlog() {
        return blog;
    }

    public void setBlog(String blog) {
        this.blog = blog;
    }

    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
