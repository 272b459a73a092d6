/*
 * Stand-in for AMap's 3D map SDK (com.amap.api:3dmap), whose native engine cannot load here: the engine
 * side of a marker animation; it keeps its settings and draws nothing.
 */
package com.autonavi.amap.mapcore.animation;

import android.view.animation.Interpolator;

public class GLAnimation {
    private long duration;
    private int repeatCount;
    private Interpolator interpolator;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }
}
