/*
 * Stand-in for the Baidu map SDK's MapStatusUpdateFactory (com.baidu.mapapi.map).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    /** Centres the map on {@code latLng}. */
    public static MapStatusUpdate newLatLng(LatLng latLng) {
        return new MapStatusUpdate(latLng, null);
    }

    /** Sets the zoom level (the SDK's range is 3 to 21). */
    public static MapStatusUpdate zoomTo(float zoom) {
        return new MapStatusUpdate(null, Math.max(3f, Math.min(21f, zoom)));
    }
}
