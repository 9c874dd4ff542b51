package com.core.android.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts for warnings and successes.
 */
public class AndroidUtils {

    private AndroidUtils() {
    }

    public static void toastWarnning(Context context, String msg) {
        showToast(context, msg);
    }

    public static void toastWarnning(Context context, int resId) {
        if (context == null) {
            return;
        }
        showToast(context, context.getString(resId));
    }

    public static void toastSuccess(Context context, String msg) {
        showToast(context, msg);
    }

    private static void showToast(Context context, String msg) {
        // A screen that is already gone, or a reply without a message, shows nothing.
        if (context == null || msg == null || msg.length() == 0) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
