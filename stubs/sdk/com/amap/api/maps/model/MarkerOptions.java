/*
 * Stand-in for AMap's 3D map SDK (com.amap.api:3dmap), whose native engine cannot load here: what a new
 * marker is: place, picture, anchor, z index, title and snippet.
 */
package com.amap.api.maps.model;

public final class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;
    float anchorU = 0.5f;
    float anchorV = 1f;
    float zIndex;
    boolean draggable;
    String title;
    String snippet;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
