/*
 * Wraps AMap's converter so callers pass an int code instead of its enum; each call builds a new
 * converter.
 */
package unnamed;

import android.content.Context;

import com.amap.api.maps.model.LatLng;

/**
 * Brings a point from the coordinate system the server names to the map's: 1 is GPS (WGS-84),
 * 2 is Baidu; any other code means the point is already in the map's system and is kept.
 */
public class CoordinateConverter {
    public static final int GPS = 1;
    public static final int BAIDU = 2;

    public static LatLng convert(Context context, LatLng latLng, int coordType) {
        com.amap.api.maps.CoordinateConverter converter = new com.amap.api.maps.CoordinateConverter(context);
        if (coordType == GPS) {
            converter.from(com.amap.api.maps.CoordinateConverter.CoordType.GPS);
        } else if (coordType == BAIDU) {
            converter.from(com.amap.api.maps.CoordinateConverter.CoordType.BAIDU);
        } else {
            // Any other code, such as 0 or 3, skips conversion and returns the same LatLng object.
            return latLng;
        }
        // The result is in AMap's own system, GCJ-02.
        return converter.coord(latLng).convert();
    }
}
