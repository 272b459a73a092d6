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

/**
 * Loads the style, choosing in order: the cached download, then the bundled asset if no offline
 * path is set, then the configured offline file. Reports name, text and MD5 to the listener.
 */
public class ReadMapStyleTask implements Runnable {
    private OnReadMapStyleTaskComplete listener;
    private Context mContext;

    public interface OnReadMapStyleTaskComplete {
        void OnReadMapStyleTaskComplete(String str, String str2, String str3);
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
        String str;
        byte[] bArr;
        try {
            String absolutePath = GLFileUtil.getCacheDir(this.mContext).getAbsolutePath();
            String str2 = absolutePath + "/" + MapStyleUtils.MAP_STYLE_ALL_FILE_NAME;
            String str3 = (String) SpUtil.get(this.mContext, MapStyleUtils.SP_MAP_STYLE_FILE_NAME, MapStyleUtils.SP_MAP_STYLE_NAME, "");
            String str4 = (String) SpUtil.get(this.mContext, MapStyleUtils.SP_MAP_STYLE_FILE_NAME, MapStyleUtils.SP_MAP_STYLE_MD5, "");
            // The cached file holds plain JSON, so it is not uncompressed; its name comes from
            // stored preferences.
            if (MapStyleUtils.isFileExit(str2)) {
                str = str3;
                bArr = GLFileUtil.readFileContents(str2);
            } else if (TextUtils.isEmpty(MapsInitializer.getWorldVectorOfflineMapStyleFilePath())) {
                byte[] readFileContentsFromAssets = FileUtil.readFileContentsFromAssets(this.mContext, MapStyleUtils.MAPBOX_STYLE_ZH_DEFAULT);
                str = str3;
                Pair<String, byte[]> uncompressToByte = MapStyleUtils.uncompressToByte(readFileContentsFromAssets);
                if (uncompressToByte != null) {
                    // The style name is the archive entry name before its first dot; for GZIP that
                    // name is "", so the name becomes "".
                    str = MapStyleUtils.getPreSubString(uncompressToByte.first, "\\.");
                    readFileContentsFromAssets = uncompressToByte.second;
                }
                bArr = readFileContentsFromAssets;
                str2 = MapStyleUtils.MAPBOX_STYLE_ZH_DEFAULT;
            } else {
                byte[] readFileContents = GLFileUtil.readFileContents(MapsInitializer.getWorldVectorOfflineMapStyleFilePath());
                str = str3;
                Pair<String, byte[]> uncompressToByte2 = MapStyleUtils.uncompressToByte(readFileContents);
                if (uncompressToByte2 != null) {
                    str = MapStyleUtils.getPreSubString(uncompressToByte2.first, "\\.");
                    readFileContents = uncompressToByte2.second;
                }
                bArr = readFileContents;
                str2 = MapsInitializer.getWorldVectorOfflineMapStyleFilePath();
            }
            // The MD5 is taken over the decompressed bytes, matching what is passed as the style
            // text.
            String contentMD5 = MapStyleUtils.getContentMD5(bArr);
            String str5 = new String(bArr);
            MapStyleUtils.LOGD("ReadMapStyleTask run mapStyleFilePath:" + str2 + " mapSytleName:" + str + " mapSytleMd5:" + contentMD5);
            if (this.listener != null) {
                this.listener.OnReadMapStyleTaskComplete(str, str5, contentMD5);
            }
        } catch (Throwable th) {
            Log.d("MapStyleUtils", "ReadMapStyleTask error" + th.toString());
        }
    }

    public void start() {
        TaskManager.getInstance().submit(this);
    }
}
