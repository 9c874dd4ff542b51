package com.dalrivan.yztianxia.interf;

/**
 * Told when the server no longer accepts the user's session token.
 */
public interface OnInvalidTokenCallBack {

    /**
     * Called with no details; the receiver knows only that the token failed.
     */
    void onCallBack();
}
