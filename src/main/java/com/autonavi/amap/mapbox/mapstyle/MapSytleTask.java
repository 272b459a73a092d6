/*
 * Downloads the current map style on a TaskManager thread and applies it to the map helper when it
 * has changed. run fetches through MapStyleRequest and Base64-decodes and decompresses the
 * content. It then parses the JSON into a MapStyle, saves the style name, MD5 and cached file, and
 * posts the results to the helper's main handler. setMapStyleKey and setMapStyleVuleMD5 must be
 * called before start, because they supply the request parameters and the local MD5 compared
 * against the reply. The helper is held weakly, and each step re-reads the reference.
 */
package com.autonavi.amap.mapbox.mapstyle;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.amap.api.maps.MapsInitializer;
import com.autonavi.amap.mapbox.AMapMapBoxHelper;
import com.autonavi.base.amap.mapcore.tools.GLFileUtil;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ExceptionReporter;
import unnamed.SpUtil;
import unnamed.TaskManager;

public class MapSytleTask implements Runnable {
    WeakReference<AMapMapBoxHelper> mMapBoxHelperReference = null;
    private Context mContext;

    private MapStyleRequest request;
    private String style;
    private String styleContentMd5;

    public interface OnMapStyleTaskComplete {
        void onComplete(byte[] data);
    }

    public MapSytleTask(Context context, AMapMapBoxHelper aMapMapBoxHelper) {
        this.mContext = context;
        this.mMapBoxHelperReference = new WeakReference<>(aMapMapBoxHelper);
        if (this.request == null) {
            // request is always null at this point, so each task gets its own request.
            this.request = new MapStyleRequest(this.mContext, "");
        }
    }

    /**
     * The key is both sent as styleId and saved as the style name after a download.
     */
    public void setMapStyleKey(String styleKey) {
        if (this.request != null) {
            this.request.setMapStyleKey(styleKey);
        }
        this.style = styleKey;
    }

    /**
     * Sent as localmd5 and compared with the md5 in the reply to skip a style that has not
     * changed.
     */
    public void setMapStyleVuleMD5(String md5) {
        if (this.request != null) {
            this.request.setMapStyleValueMd5(md5);
        }
        this.styleContentMd5 = md5;
    }

    public void interrupt() {
    }

    public void run() {
        try {
            // Returns silently when networking is disabled or the helper has already been
            // collected.
            if (!MapsInitializer.getNetWorkEnable() || this.mMapBoxHelperReference == null || this.mMapBoxHelperReference.get() == null) {
                return;
            }
            MapStyleUtils.LOGD("MapSytleTask run style:" + this.style + "md5:" + this.styleContentMd5);
            if (this.request != null) {
                MapStyleRequest.MapStyleResult data = this.request.getData();
                if (data != null) {
                    MapStyleUtils.LOGD("MapSytleTask run setMapStyleUrl result.info:" + data.info + " result.infocode:" + data.infocode + " result.md5:" + data.md5);
                    String styleContent = "";
                    if (!TextUtils.isEmpty(data.content)) {
                        // Content is Base64 of compressed JSON.
                        styleContent = MapStyleUtils.uncompressToString(Base64.decode(data.content.getBytes(), Base64.DEFAULT));
                        MapStyleUtils.LOGD("MapSytleTask run setMapStyleUrl unCompressContent:" + styleContent);
                    }
                    // The style name is saved for any non-null reply, even when the content turns
                    // out unchanged or unusable.
                    SpUtil.put(this.mContext, MapStyleUtils.SP_MAP_STYLE_FILE_NAME, MapStyleUtils.SP_MAP_STYLE_NAME, this.style);
                    final String absolutePath = GLFileUtil.getCacheDir(this.mContext).getAbsolutePath();
                    StringBuilder sb = new StringBuilder();
                    sb.append(absolutePath);
                    sb.append("/");
                    sb.append(MapStyleUtils.MAP_STYLE_ALL_FILE_NAME);
                    String styleFilePath = sb.toString();
                    final MapStyle mapStyle = new MapStyle();
                    // Signalled before the change check, so the helper learns the first download
                    // ended even when nothing new is applied.
                    this.mMapBoxHelperReference.get().setFirstDownloadStyleFinish();
                    // Stops when the server MD5 matches the local one (case-insensitive), when
                    // decompression gave null or empty text, or when the JSON does not parse.
                    if (data.md5.equalsIgnoreCase(this.styleContentMd5) || TextUtils.isEmpty(styleContent) || !parseContent(styleContent, mapStyle)) {
                        return;
                    }

                    // The MD5 is stored before the file is written. ReadMapStyleTask later loads
                    // this file, with the name stored above.
                    SpUtil.put(this.mContext, MapStyleUtils.SP_MAP_STYLE_FILE_NAME, MapStyleUtils.SP_MAP_STYLE_MD5, data.md5);

                    GLFileUtil.writeDatasToFile(styleFilePath, styleContent.getBytes());

                    // Applies the style, hole and zoom range first. The boundary is posted 100 ms
                    // later, so it always follows the style.
                    this.mMapBoxHelperReference.get().execOnMainHandle(new Runnable() {
                        public void run() {
                            MapStyleUtils.LOGD("MapSytleTask run setMapStyleUrl ");
                            AMapMapBoxHelper helper = MapSytleTask.this.mMapBoxHelperReference.get();
                            if (helper == null) {
                                return;
                            }
                            helper.setStyleJson(mapStyle.style, MapSytleTask.this.style);
                            helper.setMapHole(mapStyle.hole);
                            helper.setAMapShowedLevel(mapStyle.minLevel, mapStyle.maxLevel);
                            helper.setRunLowFrame(false);
                        }
                    }, 0L);
                    this.mMapBoxHelperReference.get().execOnMainHandle(new Runnable() {
                        public void run() {
                            AMapMapBoxHelper helper = MapSytleTask.this.mMapBoxHelperReference.get();
                            if (helper != null) {
                                helper.setMapBoundary(mapStyle.boundary);
                            }
                        }
                    }, 100L);
                }
            }
        } catch (Throwable th) {
            // Any failure in the download or apply steps is reported and swallowed, so the task
            // thread never sees it.
            ExceptionReporter.report(th, "MapSytleTask", "download mapStyle");
            th.printStackTrace();
        }
    }

    /**
     * Only keys present in the JSON overwrite fields, so "{}" returns true and leaves the fields
     * null and 0.
     */
    public static boolean parseContent(String json, MapStyle mapStyle) {
        if (TextUtils.isEmpty(json) || mapStyle == null) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("version")) {
                mapStyle.version = jsonObject.optString("version");
            }
            if (jsonObject.has("style")) {
                mapStyle.style = jsonObject.optString("style");
            }
            if (jsonObject.has("hole")) {
                mapStyle.hole = jsonObject.optString("hole");
            }
            if (jsonObject.has("boundary")) {
                mapStyle.boundary = jsonObject.optString("boundary");
            }
            if (jsonObject.has("zoomlevel")) {
                // A missing array or non-numeric entries throw, and the catch returns false. For
                // example, ["3","20"] gives minLevel 3 and maxLevel 20, while an array of any
                // other length sets both to 0.
                JSONArray zoomLevels = jsonObject.optJSONArray("zoomlevel");
                if (zoomLevels.length() == 2) {
                    mapStyle.minLevel = Integer.parseInt(zoomLevels.getString(0));
                    mapStyle.maxLevel = Integer.parseInt(zoomLevels.getString(1));
                } else {
                    mapStyle.maxLevel = 0;
                    mapStyle.minLevel = 0;
                }
            }
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    public void start() {
        TaskManager.getInstance().submit(this);
    }

    public static class MapStyle {
        public String boundary;
        public String hole;
        public int maxLevel;
        public int minLevel;
        public String style;
        public String version;
    }
}
