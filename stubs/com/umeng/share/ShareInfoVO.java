/*
 * Stand-in for the share module's ShareInfoVO (com.umeng.share): what to share (title, text,
 * image resource, link).
 */
package com.umeng.share;

public class ShareInfoVO {
    private String title;
    private String content;
    private int resImageId;
    private String targetUrl;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setResImageId(int resImageId) {
        this.resImageId = resImageId;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
