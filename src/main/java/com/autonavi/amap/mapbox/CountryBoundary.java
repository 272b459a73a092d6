/*
 * Draws country boundary lines as map polylines built from a JSON description and shows or hides
 * each one by zoom level. setData parses the JSON and adds the polylines on BackgroundExecutor.
 * setZoom and setVisible then toggle those polylines, and destory removes them. The parsed
 * Boundarys list and the list of added Polyline objects are matched by index, so entry i of one
 * describes entry i of the other. The polyline list is guarded by the StencilCountryHole class
 * lock, and isDestroy makes a parse that ends after destory remove what it added.
 */
package com.autonavi.amap.mapbox;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.autonavi.amap.mapbox.mapstyle.MapStyleUtils;
import com.autonavi.base.amap.api.mapcore.IAMapDelegate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BackgroundExecutor;

public class CountryBoundary {

    /**
     * One parsed line: its points, a hex colour with or without the leading '#', an optional
     * [minZoom, maxZoom] pair, a width defaulting to 5, and a type where 1 means dotted.
     */
    static class PolylineBoundary {
        ArrayList<LatLng> latLngs;
        String color;
        int[] levels;
        int width = 5;
        int type;
    }

    static class Boundarys {
        ArrayList<PolylineBoundary> boundaryArrayList;
    }

    /**
     * Polylines currently on the map, in the same order as boundarys.boundaryArrayList; setZoom
     * depends on that index match.
     */
    private ArrayList<Polyline> polylineBoundarys;

    private WeakReference<Context> contextWeakReference;
    private WeakReference<IAMapDelegate> mapDelegateWeakReference;

    private Boundarys boundarys;
    private boolean isDataReady = false;
    private boolean isDestroy = false;

    CountryBoundary(Context context, IAMapDelegate map) {
        contextWeakReference = new WeakReference<>(context);
        mapDelegateWeakReference = new WeakReference<>(map);
        polylineBoundarys = new ArrayList<>();
        boundarys = new Boundarys();
    }

    /**
     * Clears the ready flag at once and moves parsing and polyline creation off the calling
     * thread; each call starts its own background run that replaces the lines.
     */
    public void setData(final String data) {
        synchronized (CountryBoundary.class) {
            isDataReady = false;
        }
        BackgroundExecutor.getInstance().execute(

                new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroy) {
                            return;
                        }
                        CountryBoundary.this.dealwithBoundary(data);
                        // Rechecked after the slow work so an instance destroyed meanwhile is not
                        // marked ready.
                        if (isDestroy) {
                            return;
                        }
                        synchronized (StencilCountryHole.class) {
                            CountryBoundary.this.isDataReady = true;
                        }
                    }
                }

        );
    }

    /**
     * Removes every polyline and marks the instance destroyed under the same lock that
     * dealwithBoundary's final step takes, so lines from a parse still in flight are removed there
     * instead of kept.
     */
    public void destory() {
        synchronized (StencilCountryHole.class) {
            for (Polyline polyline : polylineBoundarys) {
                polyline.remove();
            }
            polylineBoundarys.clear();
            isDataReady = false;
            isDestroy = true;
        }
    }

    public void setZoom(float zoom) {
        synchronized (StencilCountryHole.class) {
            try {
                // Returns quietly until a parse has stored a line list; JSON without a "lines" key
                // leaves that list null.
                if (boundarys == null) {
                    return;
                }
                if (boundarys.boundaryArrayList == null) {
                    return;
                }
                // 数量不一样，等待
                if (boundarys.boundaryArrayList.size() != polylineBoundarys.size()) {
                    return;
                }

                // A line is visible only when zoom lies in its inclusive level range: with levels
                // [3, 10], zoom 10 shows it and 10.5 hides it. Lines without exactly two levels
                // keep their current visibility.
                for (int i = 0; i < boundarys.boundaryArrayList.size(); i++) {
                    PolylineBoundary polylineBoundary = boundarys.boundaryArrayList.get(i);
                    int[] levels = polylineBoundary.levels;
                    if (levels != null && levels.length == 2) {
                        boolean isVisible = zoom >= levels[0] && zoom <= levels[1];
                        Polyline polyline = polylineBoundarys.get(i);
                        polyline.setVisible(isVisible);
                    }
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Applies to every current polyline whatever its level range; the next setZoom call sets each
     * line with a two-entry range again.
     */
    public void setVisible(boolean isVisible) {
        synchronized (StencilCountryHole.class) {
            try {
                for (Polyline polyline : polylineBoundarys) {
                    polyline.setVisible(isVisible);
                }
            } catch (Throwable e) {
            }
        }

    }

    private <T> T get(WeakReference<T> ref) {
        return ref == null ? null : ref.get();
    }

    /**
     * Replaces boundarys before taking the lock, removes the old polylines, and builds new ones
     * without holding the lock. The finally block then keeps them, or removes them if destory ran
     * meanwhile. An exception part-way keeps only the polylines added before it.
     */
    private void dealwithBoundary(String data) {
        boundarys = parseJSONFromData(data);
        ArrayList<Polyline> addedPolylines = new ArrayList<>();
        try {
            synchronized (StencilCountryHole.class) {
                for (Polyline polyline : polylineBoundarys) {
                    polyline.remove();
                }
                polylineBoundarys.clear();
            }
            IAMapDelegate mapDelegate = get(mapDelegateWeakReference);
            if (mapDelegate == null) {
                return;
            }
            if (boundarys.boundaryArrayList == null) {
                return;
            }
            for (int i = 0; i < boundarys.boundaryArrayList.size(); i++) {
                PolylineOptions polylineOptions = new PolylineOptions();
                PolylineBoundary polylineBoundary = boundarys.boundaryArrayList.get(i);
                polylineOptions.addAll(polylineBoundary.latLngs);
                String color = polylineBoundary.color;
                // A colour such as FF0000 becomes #FF0000. An empty or null colour becomes "#" or
                // "#null", which Color.parseColor rejects, ending the loop through the catch
                // below.
                if (TextUtils.isEmpty(color) || !color.startsWith("#")) {
                    color = "#" + color;
                }
                polylineOptions.color(Color.parseColor(color));
                polylineOptions.width(polylineBoundary.width);
                // Type 1 draws a dotted line with dotted-line type 0; any other type, including
                // the default 0, draws a solid line.
                polylineOptions.setDottedLine(polylineBoundary.type == 1);
                if (polylineBoundary.type == 1) {
                    polylineOptions.setDottedLineType(0);
                }
                Polyline polyline = mapDelegate.addPolyline(polylineOptions);
                addedPolylines.add(polyline);
            }
        } catch (Throwable e) {
            MapStyleUtils.LOGD("dealwithBoundary error:"+e.toString());
        } finally {
            synchronized (StencilCountryHole.class) {
                if (isDestroy) {
                    for (Polyline polyline : addedPolylines) {
                        polyline.remove();
                    }
                } else {
                    polylineBoundarys.addAll(addedPolylines);
                }
            }
        }
    }


    /**
     * Fields that are absent keep their defaults, and numbers are read with getString and then
     * parsed, so they may be given as JSON strings. Any parse error stops the loop and returns the
     * lines parsed so far. Without a "lines" key the list stays null.
     */
    private Boundarys parseJSONFromData(String data) {
        Boundarys boundarys = new Boundarys();
        try {
            JSONObject jsonObject = new JSONObject(data);
            if(jsonObject.has("lines")){
                JSONArray lineArray = jsonObject.optJSONArray("lines");
                boundarys.boundaryArrayList = new ArrayList<>();
                for(int i=0; i<lineArray.length(); i++){
                    PolylineBoundary polylineBoundary = new PolylineBoundary();
                    JSONObject lineJSONObject = lineArray.getJSONObject(i);
                    if(lineJSONObject.has("color")) {
                        polylineBoundary.color = lineJSONObject.getString("color");
                    }
                    if(lineJSONObject.has("and_width")) {
                        polylineBoundary.width = Integer.parseInt(lineJSONObject.getString("and_width"));
                    }

                    if(lineJSONObject.has("type")) {
                        polylineBoundary.type = Integer.parseInt(lineJSONObject.getString("type"));
                    }

                    if(lineJSONObject.has("level")) {
                        JSONArray levelJSONArray = lineJSONObject.optJSONArray("level");
                        // Any number of levels is stored, but setZoom only acts on lines with
                        // exactly two.
                        polylineBoundary.levels = new int[levelJSONArray.length()];
                        for (int j=0; j<levelJSONArray.length(); j++) {
                            polylineBoundary.levels[j] = Integer.parseInt(levelJSONArray.getString(j));
                        }
                    }
                    polylineBoundary.latLngs = new ArrayList<>();
                    if(lineJSONObject.has("data")) {
                        JSONArray dataArray = lineJSONObject.optJSONArray("data");
                        // data is a flat list of value pairs; a trailing odd value is ignored, so
                        // 5 values give 2 points. Each pair is passed to LatLng in the order read.
                        int size = dataArray.length()/2;
                        for(int j=0; j<size*2; j+=2){
                            double longitude = Double.parseDouble(dataArray.getString(j));
                            double latitude = Double.parseDouble(dataArray.getString(j+1));
                            polylineBoundary.latLngs.add(new LatLng(longitude, latitude));
                        }
                    }
                    // A line without data is still added, with an empty point list, so indices
                    // stay aligned with the JSON array.
                    boundarys.boundaryArrayList.add(polylineBoundary);
                }

            }
        } catch (Throwable e) {
            Log.d("mapcore", "CountryBoundary parseJSONFromData e: "+e.toString());
        }
        return boundarys;
    }
}
