/*
 * Opens a popup holding a JavaScript-bridge web view that shows the customer-service page, and
 * passes the page's file-upload requests to a callback the host supplies. showOnlineServicePopup
 * configures the web view and sends tel: links to the dialer. It then starts an asynchronous
 * lookup of the page address and creates the upload directory if needed before showing the popup.
 * The manager is a single shared instance, so the file-chooser callback set last applies to every
 * popup.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.CustomServiceModel;

import java.io.File;

/**
 * @ClassName: CustomServiceManager
 * @Description:
 * 客户服务管理器
 *
 */
public class CustomServiceManager implements FileChooserChromeClient.FileChooserListener {
    /**
     * Null until setFileChooserCallback is called; while it is null, file-chooser requests from
     * the page are declined.
     */
    private FileChooserCallback callback;

    /**
     * Returns whether the host took the request. The WebView argument of the listener method is
     * dropped when the request is forwarded here.
     */
    public interface FileChooserCallback {
        boolean onFileChooser(ValueCallback<Uri[]> filePathsCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }

    // 私有构造函数
    private CustomServiceManager() {
    }

    // 获取单例
    public static CustomServiceManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 展示联系客服Popup
     *
     * @param activity 以哪个 Activity 为上下文打开
     */
    public void showOnlineServicePopup(final Activity activity) {
        // InflateView
        final View serviceView = View.inflate(activity, R.layout.popup_online_service, null);
        PopupDialog popupDialog = PopupDialog.create(activity, serviceView);
        // 加载网页
        final BridgeWebView webView = serviceView.findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        // setMixedContentMode exists only from API 21. Compatibility mode lets an HTTPS page load
        // some HTTP resources, such as images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //允许js自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置图片在webview中加载方式
        webSettings.setLoadsImagesAutomatically(true);
        //如果页面中有js脚本的使用，这个配置必须添加
        webSettings.setJavaScriptEnabled(true);
        //开启本地数据存储
        webSettings.setDomStorageEnabled(true);

        webView.setDefaultHandler(new DefaultHandler());

        // Passing this manager routes the page's file-chooser requests to onFileChooser below.
        webView.setWebChromeClient(new FileChooserChromeClient(this));
        webView.setWebViewClient(new JsBridgeWebViewClient(webView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.logInfo("用户点击的超链接为："+url);
                // tel: links open the dialer with the number filled in instead of being loaded.
                // Returning false for every other link lets the web view load it itself.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    activity.startActivity(intent);
                    return  true;
                } else{
                    return false;
                }
            }

            @Override
            public void onPageFinished(WebView v, String url) {
                super.onPageFinished(v, url);
            }
        });
        // The address arrives asynchronously, so the popup opens with an empty web view that fills
        // in once the lookup succeeds or fails.
        loadServiceUrl(webView);

        ensureCacheDir();

        popupDialog.show(PopupDialog.STYLE_SERVICE);
    }

    /**
     * Falls back to a fixed address when the request fails or the server gives no link. In every
     * case the same device and header query parameters are appended.
     */
    private void loadServiceUrl(final BridgeWebView webView) {
        TourApi.getCustomService(new ApiCallback<CustomServiceModel>() {
            @Override
            public void onError(HttpException e) {
                webView.loadUrl("https://tb.53kf.com/code/app/YOUR_APP_ID/6?device=android&header=none");
            }

            @Override
            public void onSuccess(CustomServiceModel m) {
                super.onSuccess(m);
                // A null model, a null link or an empty link all count as missing and take the
                // fallback.
                if (m != null && m.link != null && !m.link.equals("")) {
                    webView.loadUrl(m.link + "?device=android&header=none");
                } else {
                    webView.loadUrl("https://tb.53kf.com/code/app/YOUR_APP_ID/6?device=android&header=none");
                }
            }
        });
    }

    /**
     * Declines with false when no callback is registered; otherwise the host's answer decides
     * whether it handles the request.
     */
    @Override
    public boolean onFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (null == this.callback) {
            return false;
        }
        return this.callback.onFileChooser(filePathCallback, fileChooserParams);
    }

    /**
     * Creates the upload directory, with any missing parents, only when it does not exist yet. The
     * result of mkdirs is not checked.
     */
    private void ensureCacheDir() {
        String cacheDir = ImageFileUtils.getUploadDir();
        File file = new File(cacheDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Replaces any earlier callback for all popups, because the manager is shared.
     */
    public void setFileChooserCallback(FileChooserCallback callback) {
        this.callback = callback;
    }

    // 静态内部类实现单例
    static class InstanceHolder {
        private static final CustomServiceManager instance = new CustomServiceManager();
    }
}
