/*
 * Hosts the coupon-exchange web page in a BridgeWebView and links it to native code. initView sets
 * up the back button, clients and settings, loads the mobile URL with app parameters added, and
 * then setupBridge sends the user token to the page and registers a handler that leaves for the
 * coupon list. Settings are applied before loadUrl so they affect the first page.
 */
package com.bramerix.tourscool.activity;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;

import unnamed.ApiUrls;
import unnamed.JsBridgeHandler;
import unnamed.JsCallback;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import unnamed.Logger;
import unnamed.Router;
import unnamed.UserSessionStore;
import unnamed.JsBridgeWebViewClient;

/**
 * @ Describe: 兑换优惠券页面
 */
@Route(path = "/web/couponcode")
public class CouponCodeActivity extends BaseActivity {
    private ImageView backButton;
    private TextView titleView;
    /**
     * Holds the full URL that was loaded, including the appended app parameters.
     */
    public String url;

    private BridgeWebView webView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_jsbridge_web_view);
        backButton = findViewById(R.id.back);
        titleView = findViewById(R.id.title);
        titleView.setText(getString(R.string.excahnge_coupon));

        //返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back steps through the page's own history first and closes the screen only once
                // there is nothing left to go back to.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        webView = findViewById(R.id.webview);
        webView.setDefaultHandler(new DefaultHandler());
        // Both overrides only call super, so titles and progress are handled by the default client
        // behaviour.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        // The bridge-aware client is built with the same webView; its overrides also just defer to
        // super.
        webView.setWebViewClient(new JsBridgeWebViewClient(webView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }
        });

        WebSettings settings = webView.getSettings();
        configureWebSettings(settings);

        //load your page
        url = ApiUrls.buildMobileUrl("personal/exchange_discount");
        // The page path is made absolute first and the app parameters are appended to that result,
        // so the order of these two calls matters.
        url = ApiUrls.appendAppParams(url);

        Logger.logInfo("11111 === " + url);
        webView.loadUrl(url);

        // Runs after loadUrl; the token is pushed to the page's "obtainUserToken" handler and the
        // reply is ignored.
        setupBridge();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void configureWebSettings(WebSettings settings) {
        // Mixed content mode only exists from Lollipop on, so older devices keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Remote debugging of web contents is turned on only when the app's debuggable flag is
        // set; this call is static and affects every WebView in the process.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        // Zoom is switched off, and the built-in controls, even if enabled, are never drawn.
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
    }

    /**
     * Android 交互接口 javascript 方法实现
     */
    private void setupBridge() {
        // obtainUserToken
        String token = UserSessionStore.getToken();
        webView.callHandler("obtainUserToken", token, new JsCallback() {
            @Override
            public void onCallBack(String data) {
            }
        });
        // 跳到用户优惠券
        webView.registerHandler("jumpCouponsListView", new JsBridgeHandler() {
            // The page's data and reply callback are not used; this screen closes first and then
            // the coupon list route, served by CouponListActivity, is opened.
            @Override
            public void handle(String data, JsCallback function) {
                // 跳转优惠券列表

                finish();
                Router.getInstance().build("/coupon/list").navigation();

            }
        });
    }
}
