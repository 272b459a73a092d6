/*
 * Stand-in for AMap's 3D map SDK (com.amap.api:3dmap), whose native engine cannot load here: a marker's
 * picture: the view or the resource it was made from.
 */
package com.amap.api.maps.model;

import android.view.View;

public final class BitmapDescriptor {
    final View view;
    final int resourceId;

    BitmapDescriptor(View view, int resourceId) {
        this.view = view;
        this.resourceId = resourceId;
    }
}
