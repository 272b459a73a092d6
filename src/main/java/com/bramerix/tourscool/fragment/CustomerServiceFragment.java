/*
 * Shows a customer-service web page in a JavaScript-bridge WebView and lets that page pick images
 * from the album, the camera or a content picker. onCreateView sets up the WebView, fetches the
 * service link through TourApi and loads it, or a fixed fallback address if the fetch fails or the
 * link is empty. When the page asks for a file, onFileChooser stores WebView's callback.
 * Single-file mode opens a dialog; multi-file mode opens a content picker. Results come back in
 * onActivityResult under request code 0 (album), 2 (camera) or 1 (content picker), and permission
 * results under 101. launchIntent, cameraFile and the two callbacks are shared across these steps,
 * and each request's callback gets one answer, which cancelFileChooser gives as null.
 */
package com.bramerix.tourscool.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.CustomServiceModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.github.lzyzsd.jsbridge.DefaultHandler;
import unnamed.FileChooserChromeClient;
import unnamed.ApiCallback;
import unnamed.TourApi;
import unnamed.ImageFileUtils;
import unnamed.Logger;
import unnamed.Permissions;
import unnamed.ToastUtil;
import unnamed.JsBridgeWebViewClient;

/**
 * FileChooserChromeClient calls onFileChooser through the FileChooserListener interface when the
 * page's file input is used.
 */
public class CustomerServiceFragment extends Fragment implements FileChooserChromeClient.FileChooserListener {
    private BridgeWebView webView;
    /**
     * Last picker or camera intent launched, kept so ImageFileUtils.getImagePath can read it
     * together with the returned data.
     */
    private Intent launchIntent;
    /**
     * Where the camera app writes its photo; assigned just before request 2 is launched and read
     * when that request returns.
     */
    private File cameraFile;
    /**
     * WebView's Uri-array file callback from the latest chooser request; nulled by
     * cancelFileChooser once answered.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Single-Uri callback used below Lollipop; cancelFileChooser checks it before
     * filePathCallback.
     */
    private ValueCallback<Uri> singleFileCallback;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_customerservice, container, false);
        setupWebView(view);
        return view;
    }

    private void setupWebView(View view) {
        webView = view.findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        // The mixed-content setting exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // DefaultHandler handles bridge messages from the page that name no registered handler.
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebChromeClient(new FileChooserChromeClient(this));
        // JsBridgeWebViewClient gets the WebView so it can carry the bridge traffic; the overrides
        // below add dialing and error toasts.
        webView.setWebViewClient(new JsBridgeWebViewClient(webView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.logInfo("用户点击的超链接为：" + url);

                // tel: links open the dialer with ACTION_DIAL, which needs no call permission, and
                // returning true stops WebView from loading them; any other URL returns false, so
                // WebView loads it itself.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(url));
                    getActivity().startActivity(intent);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The error description from WebView is shown to the user as a toast.
                ToastUtil.showToast(description);
            }
        });

        // Remote WebView debugging is turned on only when the app's FLAG_DEBUGGABLE bit is set,
        // which is the case in debug builds.
        BridgeWebView.setWebContentsDebuggingEnabled(
                (view.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        // The service link arrives asynchronously, so the page loads later, once TourApi calls
        // back.
        loadServiceUrl();

        // Makes sure the upload directory exists before any camera file is created inside it.
        ensureCacheDir();
    }
    /*加载客服链接*/
    private void loadServiceUrl() {
        TourApi.getCustomService(new ApiCallback<CustomServiceModel>() {
            @Override
            public void onFailure(HttpException e) {
                // The callback can arrive after onDestroyView has destroyed the WebView and set
                // the field to null, so it returns without loading.
                if (webView == null) {
                    return;
                }
                // On any HTTP failure, the fixed fallback address is loaded with the same device
                // and header query as a fetched link.
                webView.loadUrl("https://tb.53kf.com/code/app/YOUR_53KF_ID/6?device=android&header=none");

            }

            @Override
            public void onSuccess(CustomServiceModel model) {
                super.onSuccess(model);
                if (webView == null) {
                    return;
                }
                // A link is used only if it is non-null and non-empty; a link L becomes
                // L?device=android&header=none. Otherwise the fallback is loaded.
                if (model != null && model.link != null && !model.link .equals("")){
                    webView.loadUrl(model.link+"?device=android&header=none");
                }else {
                    webView.loadUrl("https://tb.53kf.com/code/app/YOUR_53KF_ID/6?device=android&header=none");
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        if(webView!=null){
            // Loading a blank page and clearing history stops the page's work before teardown; the
            // view is detached from its parent before destroy(), and the field is nulled so late
            // API callbacks skip loading.
            webView.loadDataWithBaseURL(null,"", "text/html", "utf-8",null);
            webView.clearHistory();
            ((ViewGroup)webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    @Override
    public boolean onFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // The callback is saved for onActivityResult or cancelFileChooser to answer later.
        this.filePathCallback = filePathCallback;
        // MODE_OPEN lets the user choose album or camera in a dialog; MODE_OPEN_MULTIPLE launches
        // a content picker under request code 1, which only reads one URI back. Returning true
        // tells WebView the app will answer the callback.
        if (fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN) {
            //For Android  >= 5.0
            showPickerDialog();

        } else if (fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, 1);
        }
        return true;
    }

    //create cache dir
    private void ensureCacheDir() {
        // mkdirs also creates missing parent directories; its boolean result is not checked.
        String path = ImageFileUtils.getUploadDir();
        File cacheDir = new File(path);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    //show operate dialog
    public void showPickerDialog() {
        // Item 0 of the dialog is the album and item 1 the camera, which is the order the onClick
        // branches test.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        CancelListener cancelListener = new CancelListener();
        // Dismissing the dialog with back or an outside tap answers the pending callback with
        // null.
        builder.setOnCancelListener(cancelListener);
        builder.setTitle(getResources().getString(R.string.please_select_operato));
        builder.setItems(new String[]{getResources().getString(R.string.photo_album), getResources().getString(R.string.picture)},

                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // 相册
                            //版本号大于23
                            if (Permissions.isRuntimePermissionSupported()) {
                                //如果没有存储的权限，去申请存储的权限
                                if (!Permissions.hasPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.permision_dialog_picture_hint), Toast.LENGTH_SHORT).show();
                                    cancelFileChooser();
                                    requestStoragePermissions();
                                    return;
                                }
                            }

                            try {
                                // launchIntent is stored because getImagePath reads it in
                                // onActivityResult for request 0; any launch failure, such as no
                                // app to handle the intent, cancels the chooser.
                                launchIntent = ImageFileUtils.createImagePickerIntent();
                                startActivityForResult(launchIntent, 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), getResources().getString(R.string.permision_dialog_picture_hint), Toast.LENGTH_SHORT).show();
                                cancelFileChooser();
                            }

                        } else {
                            //版本号大于23
                            if (Permissions.isRuntimePermissionSupported()) {
                                //如果没有存储的权限，去申请存储的权限
                                if (!Permissions.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.permision_dialog_picture_hint), Toast.LENGTH_SHORT).show();
                                    cancelFileChooser();
                                    requestStoragePermissions();
                                    return;
                                }

                                //如果没有相机的权限，去申请相机的权限
                                if (!Permissions.hasPermission(getActivity(), Manifest.permission.CAMERA)) {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.permision_dialog_camera_hint), Toast.LENGTH_SHORT).show();
                                    cancelFileChooser();
                                    requestStoragePermissions();
                                    return;
                                }
                            }

                            try {
                                // The file path is created and stored before launch so that case 2
                                // can build a Uri from it when the camera returns.
                                cameraFile = new File(ImageFileUtils.createUploadImagePath());
                                launchIntent = ImageFileUtils.createCameraIntent(getActivity(), cameraFile);
                                startActivityForResult(launchIntent, 2);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), getResources().getString(R.string.permision_dialog_camera_picture_hint), Toast.LENGTH_SHORT).show();
                                cancelFileChooser();
                            }

                        }
                    }
                });
        builder.show();
    }

    /**
     * Named cancel listener whose only job is to answer the chooser callback with null when the
     * dialog is cancelled.
     */
    class CancelListener implements DialogInterface.OnCancelListener {
        private CancelListener() {
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            cancelFileChooser();
        }
    }

    /**
     * Answers at most one pending callback with null, checking the single-Uri one first, and
     * clears it so the next chooser request starts fresh.
     */
    private void cancelFileChooser() {
        if (singleFileCallback != null) {
            singleFileCallback.onReceiveValue(null);
            //回调后置空，避免下次选择时仍持有已回调过的对象而无法回调
            singleFileCallback = null;
        } else if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 101 matches requestStoragePermissions. Whatever was granted, the chooser is
        // cancelled here and denied permissions are listed in a toast.
        switch (requestCode) {
            case 101: //如果无法请求权限，提示用户启用存储空间权限和相机权限，
                showDeniedPermissions(permissions, grantResults);
                cancelFileChooser();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

    /**
     * 权限请求  赋予权限 提示
     */
    private void requestStoragePermissions() {
        // Runtime requests exist only from Marshmallow; all three permissions are asked for at
        // once under code 101.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permisssions = new ArrayList<>();
            permisssions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permisssions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permisssions.add(Manifest.permission.CAMERA);

            Permissions.requestPermissions(getActivity(), 101, permisssions);
        }
    }

    /**
     * 权限请求  拒绝 提示
     *
     * @param requestedPermissions       请求的权限
     * @param requestedPermissionsResult 请求权限的结果
     */
    public void showDeniedPermissions(String[] requestedPermissions, int[] requestedPermissionsResult) {
        ArrayList<String> deniedPermissions = new ArrayList<>();
        // A permission counts as denied only on runtime-permission platforms; the result and name
        // arrays are read by the same index.
        for (int i = 0; i < requestedPermissionsResult.length; i++) {
            if (requestedPermissionsResult[i] != PackageManager.PERMISSION_GRANTED && Permissions.isRuntimePermissionSupported()) {
                deniedPermissions.add(requestedPermissions[i]);
            }
        }

        if (deniedPermissions.size() > 0) {
            // Each name is appended with a leading comma, and substring(1) drops the first one.
            // For example, denied WRITE and CAMERA build ",storage,camera", which becomes
            // "storage,camera"; denied WRITE and READ give "storage,storage".
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < deniedPermissions.size(); i++) {
                String permission = deniedPermissions.get(i);
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                    sb.append("," + getString(R.string.permission_storage));
                } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                    sb.append("," + getString(R.string.permission_storage));
                } else if (Manifest.permission.CAMERA.equals(permission)) {
                    sb.append("," + getString(R.string.permission_camera));
                }
            }

            // The joined names fill the placeholder of the R.string.useable format.
            String s = String.format(getResources().getString(R.string.useable), sb.substring(1));

            Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On cancel or failure both callbacks, if set, are answered with null so the page's file
        // input is not left waiting.
        if (resultCode != Activity.RESULT_OK) {
            if (singleFileCallback != null) {
                singleFileCallback.onReceiveValue(null);
            }

            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            return;
        }

        // Request codes match the launches: 0 album, 2 camera, 1 multi-select picker.
        switch (requestCode) {
            case 0:
                try {
                    // Below Lollipop, WebView uses the single-Uri callback; from Lollipop on, it
                    // uses the Uri array. Each branch returns early when its callback is absent,
                    // or when the resolved path is empty or points to no file; the Uri-array
                    // branch cancels the chooser then.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        if (singleFileCallback == null) {
                            return;
                        }
                        String imagePath = ImageFileUtils.getImagePath(getActivity(), launchIntent, data);
                        if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
                            return;
                        }
                        Uri uri = Uri.fromFile(new File(imagePath));
                        singleFileCallback.onReceiveValue(uri);
                        break;
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (filePathCallback == null) {
                            return;
                        }
                        String imagePath = ImageFileUtils.getImagePath(getActivity(), launchIntent, data);
                        if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
                            cancelFileChooser();
                            return;
                        }
                        Uri uri = Uri.fromFile(new File(imagePath));
                        filePathCallback.onReceiveValue(new Uri[]{uri});
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    cancelFileChooser();
                    break;
                }
            // The camera app writes its photo to cameraFile, so the returned intent is not read;
            // the stored file is passed to the page as a file Uri.
            case 2:
                Uri uri = Uri.fromFile(cameraFile);
                filePathCallback.onReceiveValue(new Uri[]{uri});

                break;
            // Multi-select uses ACTION_GET_CONTENT, and only a single data URI is read here. If there
            // is none, no path resolves, or the file is missing, the chooser is cancelled.
            case 1:
                // Without a data URI there is nothing to resolve, so the chooser is cancelled
                // instead.
                if (data.getData() != null) {
                    String imagePath = ImageFileUtils.getImagePath(getActivity(), launchIntent, data);
                    if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
                        cancelFileChooser();
                        return;
                    }
                    Uri uriImage = Uri.fromFile(new File(imagePath));
                    filePathCallback.onReceiveValue(new Uri[]{uriImage});
                } else {
                    cancelFileChooser();
                }
                break;
        }
    }

}
