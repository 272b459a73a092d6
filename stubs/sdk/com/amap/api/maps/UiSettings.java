/*
 * Stand-in for AMap's 3D map SDK (com.amap.api:3dmap), whose native engine cannot load here: the map's
 * controls and gestures, kept as set.
 */
package com.amap.api.maps;

public class UiSettings {
    private boolean zoomControls = true;
    private boolean compass;
    private boolean myLocationButton;
    private boolean tiltGestures = true;
    private boolean rotateGestures = true;
    private int logoBottomMargin;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setLogoBottomMargin(int margin) {
        logoBottomMargin = margin;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }
}
