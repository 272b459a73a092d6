/*
 * Loads the active map style off the calling thread and hands its name, text and MD5 to a
 * listener. The first choice is the cached file that MapSytleTask downloads. Without it, the style
 * comes from the bundled default asset when no offline style path is configured, or else from that
 * offline file. These packaged sources are decompressed, and their name comes from the archive
 * entry.
 */
package com.autonavi.amap.mapbox.mapstyle;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.amap.api.maps.MapsInitializer;
import com.autonavi.base.amap.mapcore.FileUtil;
import com.autonavi.base.amap.mapcore.tools.GLFileUtil;

import unnamed.SpUtil;
import unnamed.TaskManager;

public class ReadMapStyleTask implements Runnable {
    private OnReadMapStyleTaskComplete listener;
    private Context mContext;

    public interface OnReadMapStyleTaskComplete {
        void OnReadMapStyleTaskComplete(String styleName, String styleContent, String styleMd5);
    }

    public ReadMapStyleTask(Context context) {
        this.mContext = context;
    }

    public void setOnCompleteListener(OnReadMapStyleTaskComplete onReadMapStyleTaskComplete) {
        this.listener = onReadMapStyleTaskComplete;
    }

    public void interrupt() {
        this.mContext = null;
    }

    public void run() {
        String styleName;
        byte[] styleBytes;
        try {
            String absolutePath = GLFileUtil.getCacheDir(this.mContext).getAbsolutePath();
            String styleFilePath = absolutePath + "/" + MapStyleUtils.MAP_STYLE_ALL_FILE_NAME;
            String storedStyleName = (String) SpUtil.get(this.mContext, MapStyleUtils.SP_MAP_STYLE_FILE_NAME, MapStyleUtils.SP_MAP_STYLE_NAME, "");
            String storedMd5 = (String) SpUtil.get(this.mContext, MapStyleUtils.SP_MAP_STYLE_FILE_NAME, MapStyleUtils.SP_MAP_STYLE_MD5, "");
            // The downloaded cache file is used as plain text without decompression, and its name
            // comes from preferences.
            if (MapStyleUtils.isFileExit(styleFilePath)) {
                styleName = storedStyleName;
                styleBytes = GLFileUtil.readFileContents(styleFilePath);
            } else if (TextUtils.isEmpty(MapsInitializer.getWorldVectorOfflineMapStyleFilePath())) {
                byte[] readFileContentsFromAssets = FileUtil.readFileContentsFromAssets(this.mContext, MapStyleUtils.MAPBOX_STYLE_ZH_DEFAULT);
                styleName = storedStyleName;
                // When decompression fails, the raw bytes and the stored name are used instead. A
                // gzip payload yields an entry name of "", so the name becomes "".
                Pair<String, byte[]> uncompressToByte = MapStyleUtils.uncompressToByte(readFileContentsFromAssets);
                if (uncompressToByte != null) {
                    // Drops everything from the first dot, for example "style_zh_cn.data" becomes
                    // "style_zh_cn".
                    styleName = MapStyleUtils.getPreSubString(uncompressToByte.first, "\\.");
                    readFileContentsFromAssets = uncompressToByte.second;
                }
                styleBytes = readFileContentsFromAssets;
                styleFilePath = MapStyleUtils.MAPBOX_STYLE_ZH_DEFAULT;
            } else {
                byte[] readFileContents = GLFileUtil.readFileContents(MapsInitializer.getWorldVectorOfflineMapStyleFilePath());
                styleName = storedStyleName;
                Pair<String, byte[]> uncompressToByte2 = MapStyleUtils.uncompressToByte(readFileContents);
                if (uncompressToByte2 != null) {
                    styleName = MapStyleUtils.getPreSubString(uncompressToByte2.first, "\\.");
                    readFileContents = uncompressToByte2.second;
                }
                styleBytes = readFileContents;
                styleFilePath = MapsInitializer.getWorldVectorOfflineMapStyleFilePath();
            }
            // The MD5 is taken over the final, decompressed bytes, the same bytes handed over as
            // text.
            String contentMD5 = MapStyleUtils.getContentMD5(styleBytes);
            // Decoded with the platform default charset.
            String styleContent = new String(styleBytes);
            MapStyleUtils.LOGD("ReadMapStyleTask run mapStyleFilePath:" + styleFilePath + " mapSytleName:" + styleName + " mapSytleMd5:" + contentMD5);
            // The listener runs on the task's worker thread; with no listener set, the result is
            // dropped.
            if (this.listener != null) {
                this.listener.OnReadMapStyleTaskComplete(styleName, styleContent, contentMD5);
            }
        } catch (Throwable e) {
            // Any failure is only logged, and the listener is not called.
            Log.d("MapStyleUtils", "ReadMapStyleTask error" + e.toString());
        }
    }

    public void start() {
        TaskManager.getInstance().submit(this);
    }
}
