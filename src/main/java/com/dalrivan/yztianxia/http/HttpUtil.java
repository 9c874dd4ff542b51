/*
 * Static helpers around the request queue held by EasyDecorationApp, fetched again on each call:
 * they add requests, cancel all of them, or cancel those with a given tag.
 */
package com.dalrivan.yztianxia.http;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dalrivan.yztianxia.app.EasyDecorationApp;
import com.dalrivan.yztianxia.parser.BaseParser;

/**
 * @Description Volley异步请求工具类
 * @ClassName HttpUtil
 */
public class HttpUtil {

    public static void addRequest(Request<BaseParser> volleyRequest) {
        if (volleyRequest != null) {
            EasyDecorationApp.getInstance().getRequestQueue().add(volleyRequest);
        }
    }

    /**
     * 取消所有请求
     */
    public static void cancelAllRequest() {
        RequestQueue queue = EasyDecorationApp.getInstance().getRequestQueue();
        queue.cancelAll(new RequestQueue.RequestFilter() {

            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        // After everything is cancelled the queue is also stopped, so requests added later wait
        // until the queue is started again.
        queue.stop();
    }

    /**
     * 根据指定的TAG取消请求
     */
    public static void cancelRequestByTag(String requestTag) {
        // A null or empty tag cancels nothing.
        if (!TextUtils.isEmpty(requestTag)) {
            RequestQueue queue = EasyDecorationApp.getInstance().getRequestQueue();
            if (queue != null) {
                queue.cancelAll(requestTag);
            }
        }
    }

}
