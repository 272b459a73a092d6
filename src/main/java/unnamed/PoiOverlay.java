/*
 * Keeps the places of the last setPois and the markers it put on the map. addToMap draws a marker
 * per place, clearOverlay removes every drawn marker, and zoomToSpan fits the camera to the
 * places. Call setPois before addToMap, and clearOverlay before drawing a new set, since markers
 * are only ever appended.
 */
package unnamed;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The places of one POI search on the map: one marker each, titled with the place's name, which
 * clearOverlay takes off again; zoomToSpan moves the camera over them all.
 */
public class PoiOverlay {
    /**
     * Pixels kept clear between the outermost places and the map's edge when zooming.
     */
    private static final int SPAN_PADDING = 100;

    private final Context context;
    private final AMap map;
    private List<PoiItem> pois = new ArrayList<>();
    private String keyword;
    private final List<Marker> markers = new ArrayList<>();

    public PoiOverlay(Context context, AMap map) {
        this.context = context;
        this.map = map;
    }

    public void setPois(List<PoiItem> pois, String keyword) {
        this.pois = pois;
        this.keyword = keyword;
    }

    public void addToMap() {
        for (PoiItem poi : pois) {
            // Each marker also carries the place's snippet, and the returned Marker is kept so
            // clearOverlay can remove it.
            markers.add(map.addMarker(new MarkerOptions()
                    .position(position(poi))
                    .title(poi.getTitle())
                    .snippet(poi.getSnippet())));
        }
    }

    public void clearOverlay() {
        for (Marker marker : markers) {
            marker.remove();
        }
        // Emptied after removal, so a second clearOverlay or a new addToMap does not touch markers
        // already removed.
        markers.clear();
    }

    public void zoomToSpan() {
        // An empty or null list leaves the camera where it is.
        if (pois == null || pois.isEmpty()) {
            return;
        }
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (PoiItem poi : pois) {
            bounds.include(position(poi));
        }
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), SPAN_PADDING));
    }

    /**
     * Converts the search result's LatLonPoint into the map's LatLng type.
     */
    private static LatLng position(PoiItem poi) {
        return new LatLng(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude());
    }
}
