/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor (com.baidu.mapapi.map): an image for a map
 * overlay. The stand-in map draws nothing, so it only keeps the resource id.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** Stand-in inspection hook: the drawable resource the descriptor was made from. */
    public int getResourceId() {
        return resourceId;
    }

    /** Nothing is held, so there is nothing to free. */
    public void recycle() {
    }
}
