/*
 * Builds the signed request that asks the AMap REST service for a map style and parses its JSON
 * reply into a MapStyleResult. The caller sets the style key and the MD5 of its local copy before
 * the request runs. getParams signs these values, and loadData turns the response bytes into a
 * result whose content fields are filled only when infocode is the OK code.
 */
package com.autonavi.amap.mapbox.mapstyle;

import android.content.Context;

import com.amap.api.mapcore.util.AMapException;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

import unnamed.ApiKeyUtil;
import unnamed.BaseRequest;
import unnamed.ParamUtil;
import unnamed.SignUtil;

public class MapStyleRequest extends BaseRequest<String, MapStyleRequest.MapStyleResult> {
    /**
     * Only this infocode makes loadData copy content, status and md5 into the result.
     */
    private static String OK = "10000";
    private String mapStyleKey;
    private String mapStyleValueMd5;

    public MapStyleRequest(Context context, String str) {
        super(context, str);
        // getURL appends this path to the fixed REST base.
        this.url = "/mapstyle/abroad";
    }

    @Override
    protected MapStyleResult loadData(byte[] data) throws AMapException {
        // A null body yields a null result rather than an empty one.
        if (data == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(new String(data));
            MapStyleResult mapStyleResult = new MapStyleResult();
            mapStyleResult.info = json.optString("info");
            mapStyleResult.infocode = json.optString("infocode");
            // For any other infocode, only info and infocode are filled, and content, status and
            // md5 stay null.
            if (OK.equals(mapStyleResult.infocode)) {
                mapStyleResult.content = json.optString("content");
                mapStyleResult.status = json.optString("status");
                mapStyleResult.md5 = json.optString("md5");
            }
            return mapStyleResult;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Map<String, String> getParams() {
        // Hashtable rejects null values, so an unset styleId or localmd5 throws here, and the
        // catch below returns the table with only the entries already put.
        Map<String, String> hashtable = new Hashtable(16);
        try {
            hashtable.put("key", ApiKeyUtil.getKey(this.mContext));
            hashtable.put("styleId", this.mapStyleKey);
            hashtable.put("localmd5", this.mapStyleValueMd5);
            hashtable.put("version", MapStyleUtils.STYLE_VERSION);
            String timestamp = SignUtil.getTimestamp();
            // The signature covers only the four entries above; ts and scode are added after it is
            // computed, so they are not part of the signed string.
            String buildParamString = ParamUtil.buildParamString(hashtable);
            String scode = SignUtil.getScode(this.mContext, timestamp, buildParamString);
            hashtable.put("ts", timestamp);
            hashtable.put("scode", scode);
            MapStyleUtils.LOGD("getParams: apiKey:" + ApiKeyUtil.getKey(this.mContext) + "mapStyleValueMd5:" + this.mapStyleValueMd5);
        } catch (Throwable e) {
        }
        return hashtable;
    }

    @Override
    public String getRequestString() {
        return null;
    }

    @Override
    public String getURL() {
        return "https://restapi.amap.com/v3" + this.url;
    }

    public void setMapStyleKey(String styleKey) {
        this.mapStyleKey = styleKey;
    }

    public void setMapStyleValueMd5(String md5) {
        this.mapStyleValueMd5 = md5;
    }

    @Override
    protected MapStyleResult paseJSON(String json) throws AMapException {
        return null;
    }

    public static class MapStyleResult {
        public String content;
        public String info;
        public String infocode;
        public String md5;
        public String status;
    }
}
