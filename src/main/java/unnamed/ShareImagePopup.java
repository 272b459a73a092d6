/*
 * Shows a dialog of targets for a bitmap: QQ, Weibo, WeChat chat, WeChat Moments, or saving it to
 * the gallery. Sharing writes the bitmap to a file, passes that path to ShareHelper.shareImage and
 * deletes the file once the SDK reports back. Saving writes the bitmap through the callback form
 * of ImageFileUtils.saveScreenshot and then asks the media scanner to index the file.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bramerix.tourscool.R;

import java.io.File;
import java.util.HashMap;

public class ShareImagePopup {

    private Context context;
    private PopupDialog popup;
    private View popupView;

    public ShareImagePopup(Context context) {
        this.context = context;
    }

    /**
     * Does nothing if show has never been called, since the dialog only exists after that.
     */
    public void dismiss() {
        if (null != popup) {
            popup.dismiss();
        }
    }

    /**
     * Returns null until show is first called.
     */
    public PopupDialog getPopup() {
        return popup;
    }

    /**
     * The view and the dialog are built only once; each call rewires the listeners on that view
     * so they act on the given bitmap.
     */
    public void show(final Bitmap bitmap) {
        if (null == popup) {
            popupView = View.inflate(context, R.layout.popup_share_image_layout, null);
            popup = PopupDialog.create(context, popupView);
        }
        LinearLayout qq = (LinearLayout) popupView.findViewById(R.id.qq);
        LinearLayout weibo = (LinearLayout) popupView.findViewById(R.id.weibo);
        LinearLayout weixin = (LinearLayout) popupView.findViewById(R.id.weixin);
        LinearLayout moment = (LinearLayout) popupView.findViewById(R.id.moment);
        LinearLayout save = (LinearLayout) popupView.findViewById(R.id.save);
        ImageView imageView = (ImageView) popupView.findViewById(R.id.cancel);
        // The dialog is shown before the listeners are set. Each target's click listener closes
        // the dialog first and then acts on the bitmap passed to this call.
        popup.show();

        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                // Each platform is named by a plain string (qq, wechat, wechat_moments or
                // sinaweibo), which ShareHelper receives unchanged.
                share(bitmap, "qq");
            }
        });
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                share(bitmap, "wechat");
            }
        });
        moment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                share(bitmap, "wechat_moments");
            }
        });
        weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                share(bitmap, "sinaweibo");
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                saveImage(bitmap);
            }
        });


        // The close icon goes through dismiss(), while the share targets call popup.dismiss
        // directly.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    private void share(Bitmap bitmap, String platformName) {
        // The bitmap is written to a file whose path is kept here. Each of the three outcomes
        // deletes that file before it shows its toast.
        final String imagePath = ImageFileUtils.saveScreenshot(bitmap);
        ShareHelper.shareImage(imagePath, platformName, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                ImageFileUtils.deleteFile(imagePath);
                ToastUtil.show(context.getResources().getString(R.string.share_success));
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                ImageFileUtils.deleteFile(imagePath);
                ToastUtil.show(context.getResources().getString(R.string.share_fail));
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ImageFileUtils.deleteFile(imagePath);
                ToastUtil.show(context.getResources().getString(R.string.share_cancel));
            }
        });
    }

    private void saveImage(Bitmap bitmap) {
        ImageFileUtils.saveScreenshot(bitmap, new ImageFileUtils.SaveCallback() {
            @Override
            public void onError() {
                ToastUtil.show(context.getResources().getString(R.string.save_album_fail));
            }

            @Override
            public void onSuccess(File file) {
                // ACTION_MEDIA_SCANNER_SCAN_FILE asks the system to scan the saved file so that
                // gallery apps can find it.
                Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                context.sendBroadcast(localIntent);
                ToastUtil.show(context.getResources().getString(R.string.save_album_success));
            }
        });
    }
}
