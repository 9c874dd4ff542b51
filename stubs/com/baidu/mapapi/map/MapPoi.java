/*
 * Stand-in for the Baidu map SDK's MapPoi (com.baidu.mapapi.map): a point of interest on the map.
 * The stand-in map has none; the type exists for OnMapClickListener.
 */
package com.baidu.mapapi.map;

public final class MapPoi {

    private MapPoi() {
    }
}
