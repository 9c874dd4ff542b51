/*
 * A lazily created singleton that forwards page start and page end events to MobclickAgent. It
 * holds no state of its own.
 */
package com.core.android.statistic;

import com.umeng.analytics.MobclickAgent;

/**
 * Reports page (fragment) starts and ends to Umeng analytics.
 */
public class MobStatisticUtils {

    private static MobStatisticUtils instance;

    private MobStatisticUtils() {
    }

    public static synchronized MobStatisticUtils getInstance() {
        if (instance == null) {
            instance = new MobStatisticUtils();
        }
        return instance;
    }

    /**
     * Pairs with onFragPause; both calls should use the same pageName so the page time can be
     * matched.
     */
    public void onFragResume(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    public void onFragPause(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }
}
