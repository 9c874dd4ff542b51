package com.dalrivan.yztianxia.model;

import java.io.Serializable;

/**
 * The logged-in user, filled by Gson from the login, register and user info replies. Variable
 * stores it Java-serialized in the preferences, so serialVersionUID must stay as it is.
 */
public class UserModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The sex as the app shows it; getVal() is the label used by the sex wheel.
     */
    public enum SexEnum {
        /**
         * The labels must equal the wheel's texts exactly, because toEnum compares them with
         * equals.
         */
        male("男"), female("女");

        private String val;

        SexEnum(String val) {
            this.val = val;
        }

        public String getVal() {
            return val;
        }

        /**
         * Maps a label back to its constant; any other text returns null.
         */
        public static SexEnum toEnum(String val) {
            for (SexEnum sex : values()) {
                // sex.val is never null, so a null argument returns null instead of throwing.
                if (sex.val.equals(val)) {
                    return sex;
                }
            }
            return null;
        }
    }

    /**
     * Old stored users stay readable after adding or removing a field while serialVersionUID stays
     * 1L. Changing a field's type makes them unreadable.
     */
    private String uid;
    /** Session token sent with every request that needs a login. */
    private String uuid;
    private String nickname;
    private String headimage;
    private String tel;
    /** "yyyy/MM/dd" */
    private String birthday;
    /** 1 male, 2 female, anything else unknown. */
    private int sex;
    /** Cash balance in yuan. */
    private float money;
    /**
     * Counts; 0 when the key is missing.
     */
    private int dollar;
    private int vouchernum;

    public String getUid() {
        return uid;
    }

    public String getUuid() {
        return uuid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public String getTel() {
        return tel;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * 1 is male, 2 female; an unknown sex gives null.
     */
    public SexEnum getSex() {
        // A missing key gives 0, which returns null, so callers must handle an unknown sex.
        return sex == 1 ? SexEnum.male : sex == 2 ? SexEnum.female : null;
    }

    /**
     * Takes the stored int form. Use 1 or 2, because any other value reads back as null from
     * getSex.
     */
    public void setSex(int sex) {
        this.sex = sex;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public int getDollar() {
        return dollar;
    }

    public int getVouchernum() {
        return vouchernum;
    }
}
