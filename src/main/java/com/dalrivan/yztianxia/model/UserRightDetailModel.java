package com.dalrivan.yztianxia.model;

/**
 * Detail of one of the user's vouchers. expire 3 means expired, isused 1 used; type is "1" for a
 * brand card and "2" for a goods card. kvalidity and addtime are unix seconds.
 */
public class UserRightDetailModel {

    private String bname;
    private String blog;
    private String ktitle;
    /**
     * kvalidity and addtime are seconds as text. Multiply them by 1000 before building a Date.
     */
    private String kvalidity;
    private String addtime;
    private String sprice;
    private String code;
    private String qrurl;
    /**
     * Any expire value other than 3 reads as not expired. Missing keys give 0, meaning not expired
     * and unused.
     */
    private int expire;
    private int isused;
    private String type;

    public String getBname() {
        return bname;
    }

    public String getBlog() {
        return blog;
    }

    public String getKtitle() {
        return ktitle;
    }

    public String getKvalidity() {
        return kvalidity;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getSprice() {
        return sprice;
    }

    public String getCode() {
        return code;
    }

    public String getQrurl() {
        return qrurl;
    }

    public int getExpire() {
        return expire;
    }

    public int getIsused() {
        return isused;
    }

    public String getType() {
        return type;
    }
}
