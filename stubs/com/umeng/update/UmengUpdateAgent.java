/*
 * Stand-in for the Umeng update SDK's UmengUpdateAgent (com.umeng.update). There is no update
 * server here: every check answers "no update" (UpdateStatus.No), on the main thread after
 * update() returns, to the listener set at that time (as with the SDK, the listener may be set
 * after calling update()).
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static UmengUpdateListener updateListener;

    private UmengUpdateAgent() {
    }

    /** There is never an update to download, so the network kind does not matter. */
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    /**
     * The context is unused here. The SDK's agent reads the app key through it.
     */
    public static void update(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UmengUpdateListener listener = updateListener;
                if (listener != null) {
                    listener.onUpdateReturned(UpdateStatus.No, new UpdateResponse());
                }
            }
        });
    }
}
