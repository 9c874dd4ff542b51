/*
 * Stand-in for the JPush SDK's JPushInterface (cn.jpush.android.api). There is no push service
 * here; initializing does nothing and no notification ever arrives.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private JPushInterface() {
    }

    public static void init(Context context) {
    }
}
