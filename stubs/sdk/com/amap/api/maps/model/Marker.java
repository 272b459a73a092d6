/*
 * Stand-in for AMap's 3D map SDK (com.amap.api:3dmap), whose native engine cannot load here: a marker on
 * the map, made from its options; once removed the map no longer shows it.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.model.animation.Animation;

public final class Marker {
    private final MarkerOptions options;
    private Animation animation;
    private boolean removed;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public float getZIndex() {
        return options.zIndex;
    }

    public String getTitle() {
        return options.title;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /** The animation is not drawn. */
    public boolean startAnimation() {
        return animation != null;
    }

    public void remove() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void destroy() {
        remove();
    }
}
