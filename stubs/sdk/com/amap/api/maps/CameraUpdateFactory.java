/*
 * Stand-in for AMap's 3D map SDK (com.amap.api:3dmap), whose native engine cannot load here: the camera
 * changes the app asks for: to a place at the same zoom, to a whole position, to the middle of
 * some bounds.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate(from -> new CameraPosition(target, from.zoom, from.tilt, from.bearing));
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(from -> position);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        // Zoom is kept and padding is ignored. AMap changes the zoom so the bounds fit inside that
        // padding.
        return newLatLng(bounds.getCenter());
    }
}
