/*
 * Stand-in for the Umeng update SDK's UpdateStatus (com.umeng.update): the status codes passed to
 * UmengUpdateListener. The stand-in only ever answers No.
 */
package com.umeng.update;

/**
 * The SDK's other statuses, such as Yes and Timeout, are not defined here.
 */
public class UpdateStatus {
    /** No newer version exists. */
    public static final int No = 1;

    private UpdateStatus() {
    }
}
