/*
 * Stand-in for the Umeng update SDK's UpdateResponse (com.umeng.update): the update details
 * handed to UmengUpdateListener.
 */
package com.umeng.update;

public class UpdateResponse {
    /** Whether a newer version exists; always false from the stand-in. */
    public boolean hasUpdate;
}
