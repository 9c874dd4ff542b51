/*
 * Stores and removes string values in a single private preferences file. A lazily created
 * singleton gives access to it. The Context is passed on each call, so the instance holds no
 * state. Writes use commit, so each one has reached storage by the time the call returns.
 */
package com.core.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps string values in one private SharedPreferences file.
 */
public class SharedPrefUtil {

    private static final String PREF_NAME = "core_shared_pref";

    private static SharedPrefUtil instance;

    private SharedPrefUtil() {
    }

    /**
     * synchronized so that two threads calling this first cannot create two instances.
     */
    public static synchronized SharedPrefUtil getInstance() {
        if (instance == null) {
            instance = new SharedPrefUtil();
        }
        return instance;
    }

    private SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void putString(Context context, String key, String value) {
        // Unlike apply, commit blocks until the write finishes. Its boolean result is ignored
        // here.
        getPref(context).edit().putString(key, value).commit();
    }

    public String getString(Context context, String key, String defValue) {
        // defValue is returned when the key has never been stored or has been removed.
        return getPref(context).getString(key, defValue);
    }

    public void remove(Context context, String key) {
        getPref(context).edit().remove(key).commit();
    }
}
