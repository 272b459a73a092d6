/*
 * Stand-in for AMap's 3D map SDK (com.amap.api:3dmap), whose native engine cannot load here: the source
 * of the user's location that the map's location layer asks for.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    /** Takes the locations the source finds. */
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
