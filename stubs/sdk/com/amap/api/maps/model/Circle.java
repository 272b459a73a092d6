/*
 * Stand-in for AMap's 3D map SDK (com.amap.api:3dmap), whose native engine cannot load here: a circle on
 * the map, which tells whether a place lies in it.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMapUtils;

public final class Circle {
    private final CircleOptions options;

    public Circle(CircleOptions options) {
        this.options = options;
    }

    public boolean contains(LatLng point) {
        return AMapUtils.calculateLineDistance(options.center, point) <= options.radius;
    }
}
