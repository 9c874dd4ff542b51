/*
 * Hides or shows the soft keyboard for a view through InputMethodManager. Both methods return
 * without doing anything when the context or the view is null. They also do nothing when the
 * service lookup returns null.
 */
package com.core.android.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shortcuts to system services.
 */
public class CommonServiceUtil {

    private CommonServiceUtil() {
    }

    public static void hideInputMethod(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The token comes from the view's window, so the view should be attached for this to
            // find the keyboard's window.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showInputMethod(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // The view takes focus first because showSoftInput opens the keyboard for a focused view.
        // SHOW_IMPLICIT marks this as a request the user did not make explicitly.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
