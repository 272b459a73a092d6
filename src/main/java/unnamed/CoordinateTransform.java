/*
 * Converts with closed formulas and no library. The WGS-84/GCJ-02 offset comes from two fixed
 * polynomials of the point's position, turned from metres into degrees on the ellipsoid. BD-09
 * adds a small radius and angle nudge plus a shift on top of GCJ-02. Only the paths shown exist,
 * so BD-09 to WGS-84 goes through GCJ-02.
 */
package unnamed;

/**
 * Converts a point between the three coordinate systems the map apps take: WGS-84 (GPS, Google),
 * GCJ-02 (the Chinese national offset, AMap) and BD-09 (Baidu's offset over GCJ-02). Points
 * outside China carry no offset, so WGS-84 and GCJ-02 agree there. Every method takes and
 * answers {latitude, longitude}.
 */
public class CoordinateTransform {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;
    /** Semi-major axis of the Krasovsky 1940 ellipsoid that GCJ-02 is based on. */
    private static final double A = 6378245.0;
    /** Its first eccentricity squared. */
    private static final double EE = 0.00669342162296594323;

    public static double[] wgs84ToGcj02Alt(double lat, double lng) {
        // Outside the box the point comes back as it is. For example, lat 40, lng 2 fails lng >=
        // 72.004 and is returned unchanged.
        if (outOfChina(lat, lng)) {
            return new double[]{lat, lng};
        }
        double[] offset = offset(lat, lng);
        return new double[]{lat + offset[0], lng + offset[1]};
    }

    /** The inverse of wgs84ToGcj02Alt to within a metre, with the offset taken at the GCJ-02 point. */
    public static double[] gcj02ToWgs84(double lat, double lng) {
        if (outOfChina(lat, lng)) {
            return new double[]{lat, lng};
        }
        double[] offset = offset(lat, lng);
        return new double[]{lat - offset[0], lng - offset[1]};
    }

    public static double[] gcj02ToBd09(double lat, double lng) {
        // There is no outOfChina check, so this shift applies everywhere. lng and lat act as x and
        // y of a plane point: its radius and angle are nudged, then it is shifted.
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    public static double[] bd09ToWgs84(double lat, double lng) {
        // Undoes gcj02ToBd09 step by step: first the shift, then the radius and angle nudges, and
        // last the GCJ-02 offset.
        double x = lng - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return gcj02ToWgs84(z * Math.sin(theta), z * Math.cos(theta));
    }

    /** The GCJ-02 offset {dLat, dLng} in degrees at a point. */
    private static double[] offset(double lat, double lng) {
        // Both polynomials take the position relative to a fixed origin, longitude as x and
        // latitude as y.
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        // magic is 1 - e² sin²φ. The meridian radius of curvature is A(1-e²)/magic^1.5, and the
        // prime-vertical one is A/√magic.
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Each shift becomes degrees by dividing by the length of one degree along the meridian
        // or, for dLng, along the parallel, which shrinks with cos(latitude).
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLat, dLng};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }

    /** The offset applies only inside China's bounding box. */
    private static boolean outOfChina(double lat, double lng) {
        // A plain rectangle, so some points just across the border also get the offset.
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }
}
