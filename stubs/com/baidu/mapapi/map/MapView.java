/*
 * Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map): a plain, empty FrameLayout
 * (no tiles are drawn) holding a BaiduMap that records what the screen puts on the map.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The stand-in shows no zoom controls either way. */
    public void showZoomControls(boolean show) {
    }

    /** The stand-in draws nothing, so it has no rendering to pause, resume or release. */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
