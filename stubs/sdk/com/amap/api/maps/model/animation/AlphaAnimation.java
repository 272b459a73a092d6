/*
 * Stand-in for AMap's 3D map SDK (com.amap.api:3dmap), whose native engine cannot load here: a fade of
 * a marker from one alpha to another.
 */
package com.amap.api.maps.model.animation;

public class AlphaAnimation extends Animation {
    private final float from;
    private final float to;

    public AlphaAnimation(float from, float to) {
        this.from = from;
        this.to = to;
    }
}
