package com.dalrivan.yztianxia.model;

/**
 * A notice of the user: type "1" is a message, anything else a system notice; addtime is in unix
 * seconds.
 */
public class NotificationModel {

    private String title;
    private String content;
    /**
     * Seconds as text: parse it and multiply by 1000 before AppUtils.getLastTime, which takes
     * milliseconds.
     */
    private String addtime;
    private String type;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getType() {
        return type;
    }
}
