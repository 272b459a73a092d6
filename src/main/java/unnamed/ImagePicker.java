/*
 * Compresses a local image into an image folder on external storage, uploads the compressed file
 * through TourApi.uploadImage, and hands the url from the server's reply to the caller's
 * UploadCallback. Upload is called only from the compression's success callback, so the two steps
 * always run in that order. A failure in either step reaches the same onError with only the
 * exception's message. With a null callback, results and errors are dropped.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.bramerix.tourscool.http.HttpException;

import java.io.File;

public class ImagePicker {

    private static ImagePicker instance;

    private ImagePicker() {
    }

    /**
     * Builds the single instance lazily; the second check inside the lock stops a thread that
     * waited on the lock from building another instance after the first thread already did.
     */
    public static ImagePicker getInstance() {
        if (instance == null) {
            synchronized (ImagePicker.class) {
                if (instance == null) {
                    instance = new ImagePicker();
                }
            }
        }
        return instance;
    }


    public interface UploadCallback {
        void onSuccess(String url);

        void onError(String e);
    }

    public void pickImage(Context context, String path, final UploadCallback callback) {
        ImageCompressor.with(context)
                .load(path)
                .setQuality(100)
                .setTargetDir(getImageDir())
                .setFilter(new CompressFilter() {
                    @Override
                    public boolean apply(String path) {
                        // Returns false for a null or empty path and for any path ending in .gif
                        // in any letter case, so PHOTO.GIF also counts.
                        if (TextUtils.isEmpty(path)) {
                            return false;
                        }
                        //判断是否Gif图
                        return !(path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCallback(new CompressCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        upload(file, callback);
                    }

                    // Compression errors are passed on to callback's onError.
                    @Override
                    public void onError(Throwable e) {
                        if (null != callback) {
                            callback.onError(e.getMessage());
                        }
                    }
                })
                .launch();
    }

    private void upload(File file, final UploadCallback callback) {
        TourApi.uploadImage(file, new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (null != callback) {
                    // The reply is parsed only when there is a callback to receive it, and the url
                    // is read from its top-level url field.
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    String url = jsonObject.getString("url");
                    callback.onSuccess(url);
                }
            }

            @Override
            public void onFailure(HttpException e) {
                if (null != callback) {
                    callback.onError(e.getMessage());
                }
            }
        });
    }

    private String getImageDir() {
        String cachePath = Environment.getExternalStorageDirectory() + "/tourscool/image/";
        // mkdirs returns false when the folder already exists or cannot be made, and the same path
        // is returned either way.
        if (new File(cachePath).mkdirs()) {
            return cachePath;
        }
        return cachePath;
    }

}
