package com.photoselector.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Screen launching helpers for the photo picker.
 */
public class CommonUtils {

    /** Intent extra carrying the single-choice flag given to {@link #launchActivityForResult(Activity, Class, boolean, int)}. */
    public static final String EXTRA_SINGLE = "single";

    private CommonUtils() {
    }

    public static void launchActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    /**
     * @param single true when one photo is to be chosen; the picker returns on the first tap
     *               (the only mode it offers)
     */
    public static void launchActivityForResult(Activity activity, Class<?> cls, boolean single,
            int requestCode) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(EXTRA_SINGLE, single);
        activity.startActivityForResult(intent, requestCode);
    }
}
