/*
 * Stand-in for AMap's 3D map SDK (com.amap.api:3dmap), whose native engine cannot load here: a marker
 * animation, which is not drawn: only its settings are kept.
 */
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;

import com.autonavi.amap.mapcore.animation.GLAnimation;

public abstract class Animation {
    public GLAnimation glAnimation = new GLAnimation();

    public void setDuration(long duration) {
        glAnimation.setDuration(duration);
    }

    public void setInterpolator(Interpolator interpolator) {
        glAnimation.setInterpolator(interpolator);
    }
}
