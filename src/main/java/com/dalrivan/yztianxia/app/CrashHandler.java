package com.dalrivan.yztianxia.app;

import android.content.Context;
import android.util.Log;

/**
 * 全局异常处理
 * <p>
 * Logs any uncaught exception with the thread it happened on, then hands it to the handler that
 * was installed before, so the platform still ends the process as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private static CrashHandler sInstance;

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private CrashHandler() {
    }

    /**
     * Synchronized, so two threads never create two instances.
     */
    public static synchronized CrashHandler getInstance() {
        if (sInstance == null) {
            sInstance = new CrashHandler();
        }
        return sInstance;
    }

    public void init(Context ctx) {
        // The application context is kept so the singleton never holds an activity; ctx itself is
        // used only when it has none.
        mContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init must not make this handler its own previous handler.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "Uncaught exception in thread " + thread.getName() + " ("
                + (mContext != null ? mContext.getPackageName() : "") + ")", ex);
        // With no earlier handler, the exception is only logged here.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
