package com.core.android.utils;

import java.util.regex.Pattern;

/**
 * Input format checks.
 */
public class PatternUtil {

    /** A mainland China mobile number: 11 digits, starting with 1 and then 3 to 9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private PatternUtil() {
    }

    public static boolean checkTelPhone2(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }
}
