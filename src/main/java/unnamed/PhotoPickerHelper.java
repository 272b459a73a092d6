/*
 * Lets the user take or pick one photo, compresses it, uploads it and reports the resulting URLs
 * through PhotoUploadCallback. showMediaChooser offers album or camera, and either picker passes
 * the first photo's path to uploadImage. uploadImage compresses the image into the app's image
 * directory, leaving GIFs out, and hands the file to uploadFile. Compression and upload failures
 * are shown as toasts and never reach the callback.
 */
package unnamed;

import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.tencent.mm.opensdk.utils.Log;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.widget.AlertDialogBtnStyle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 选择图片工具类
 *图片选择（相册/相机）
 *
 */

public class PhotoPickerHelper {
    /**
     * Assigned after the buttons are built; the buttons read it only when tapped, by which time it
     * is set.
     */
    private BottomDialog dialog;
    /**
     * Optional. Without it, the response of a successful upload is dropped.
     */
    private PhotoUploadCallback callback;

    public interface PhotoUploadCallback {
        void onUploaded(String absoluteUrl, String relativeUrl);
    }

    /**
     * 弹出选择媒体框
     * 给BaseActivity使用
     */
    public void showMediaChooser(final BaseActivity activity) {
        List<DialogButton> buttons = new ArrayList<>();
        buttons.add(new DialogButton(activity.getString(R.string.media_dialog_ablum),
                AlertDialogBtnStyle.NORMAL, new ActionCallback() {
            @Override
            public void onClick() {
                pickFromAlbum(activity);
                dialog.dismiss();
            }
        }));
        buttons.add(new DialogButton(activity.getString(R.string.media_dialog_camera),
                AlertDialogBtnStyle.NORMAL, new ActionCallback() {
            @Override
            public void onClick() {
                takePhoto(activity);
                dialog.dismiss();
            }
        }));
        dialog = new BottomDialog(activity, buttons, null, true);
        dialog.show();
    }

    /**
     * 从相册选择
     */
    private void pickFromAlbum(final BaseActivity activity) {
        PhotoPicker.builder(activity, false, GlideImageLoader.getInstance())
                .start(new PhotoPickCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isSelectedOriginal) {
                        // Only the first photo is uploaded; a null or empty result uploads
                        // nothing.
                        if (photos != null && photos.size() > 0) {
                            String path = photos.get(0).path;
                            Log.e("jdoe", "上传图片的路径是：========>" + path);
                            uploadImage(activity, path);
                        }
                    }
                });
    }

    /**
     * 拍摄
     */
    private void takePhoto(final BaseActivity activity) {
        // The authority must match a FileProvider the app declares, so the camera can write its
        // picture through a content URI.
        PhotoPicker.createCamera(activity).setFileProviderAuthority("com.bramerix.tourscool.fileprovider").start(new PhotoPickCallback() {
            @Override
            public void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isSelectedOriginal) {
                // Same handling as the album path: only the first photo goes on to upload.
                if (photos != null && photos.size() > 0) {
                    String path = photos.get(0).path;
                    Log.e("jdoe", "上传图片的路径是：========>" + path);
                    uploadImage(activity, path);
                }
            }
        });
    }

    /**
     * The filter keeps GIF paths and empty paths out of compression. Each file that the compressor
     * reports in onSuccess is uploaded.
     */
    private void uploadImage(BaseActivity activity, String path) {
        ImageCompressor.with(activity)
                .load(path)
                .setQuality(100)
                .setTargetDir(getImageDir())
                .setFilter(new CompressFilter() {
                    @Override
                    public boolean apply(String path) {
                        //不压缩gif
                        return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
                    }
                })
                .setCallback(new CompressCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // Each finished file goes straight to the upload request.
                        uploadFile(file);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // A compression error ends the flow here: the user sees the message and
                        // the callback is not called.
                        ToastUtil.show(error.getMessage());
                    }
                })
                .launch();

    }

    private void uploadFile(File file) {
        TourApi.uploadImage(file, new ApiCallback<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if (callback != null) {
                    // Both URLs come from the same JSON response, parsed once for each key, and a
                    // missing key gives null. The response is parsed only when a callback is set.
                    String imageUrl = JSONObject.parseObject(s).getString("url");
                    String realtiveUrl = JSONObject.parseObject(s).getString("relative_url");
                    callback.onUploaded(imageUrl, realtiveUrl);
                }
            }

            @Override
            public void onError(HttpException e) {
                // The callback only takes an uploaded picture, so the failure is told to the user.
                ToastUtil.show(e.getMessage());
            }
        });
    }

    public void setCallback(PhotoUploadCallback callback) {
        this.callback = callback;
    }

    private String getImageDir(){
        // Built on the external storage root. mkdirs creates any missing parents, and the same
        // path is returned whether or not it had to be created.
        String path = Environment.getExternalStorageDirectory() + "/tourscool/image/";
        File file = new File(path);
        if(file.mkdirs()){
            return path;
        }else{
            return path;
        }
    }
}
