package com.lidroid.xutils.util;

import android.util.Log;

/**
 * Logging helper: the tag names the calling class, method and line, in the form
 * "Class.method(L:line)", so log lines point back at the code that wrote them.
 */
public class LogUtils {

    private LogUtils() {
    }

    public static void d(String content) {
        // String.valueOf turns a null message into "null", which Log accepts.
        Log.d(generateTag(), String.valueOf(content));
    }

    public static void e(String content) {
        Log.e(generateTag(), String.valueOf(content));
    }

    public static void e(String content, Throwable tr) {
        Log.e(generateTag(), String.valueOf(content), tr);
    }

    /**
     * Builds the tag from the first stack frame outside this class, i.e. the caller.
     */
    private static String generateTag() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        String self = LogUtils.class.getName();
        // Frames before the first LogUtils frame, such as getStackTrace itself, are skipped. The
        // first frame after LogUtils is the caller.
        boolean seenSelf = false;
        for (StackTraceElement element : stack) {
            if (self.equals(element.getClassName())) {
                seenSelf = true;
            } else if (seenSelf) {
                String className = element.getClassName();
                // For example, com.a.Main becomes Main. A nested class keeps the form Outer$Inner.
                className = className.substring(className.lastIndexOf('.') + 1);
                return className + "." + element.getMethodName() + "(L:" + element.getLineNumber() + ")";
            }
        }
        // Used only when no frame follows LogUtils.
        return "LogUtils";
    }
}
