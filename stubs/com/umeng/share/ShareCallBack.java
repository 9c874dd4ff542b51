/*
 * Stand-in for the share module's ShareCallBack (com.umeng.share, built on the Umeng social SDK):
 * told how a share ended.
 */
package com.umeng.share;

public interface ShareCallBack {
    void onComplete(SharePlant plant, boolean success);
}
