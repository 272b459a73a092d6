/*
 * Shows a web page in a JsBridge WebView under a title bar with a back button, a progress bar and
 * an error overlay, taking its parameters from the router's navigation extras. initView builds the
 * views, installs the chrome and page clients, applies the settings, loads the page and then
 * registers the native handlers the page can call. Links in the app scheme and several bridge
 * handlers hand control back to native screens. When payType is 3, onResume and refresh send the
 * session token to the page, or open the login screen when there is no token.
 */
package com.bramerix.tourscool.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;

import com.github.lzyzsd.jsbridge.DefaultHandler;
import unnamed.ApiUrls;
import unnamed.JsBridgeWebViewClient;
import unnamed.JsCallback;
import unnamed.JsHandler;
import unnamed.Logger;
import unnamed.Router;
import unnamed.UserSessionStore;

/**
 * Opened through the router at this path; Autowired fields are filled from that navigation's
 * extras, with order_id and url_path as the keys for orderId and urlPath.
 */
@Route(path = "/product/bridgeweb")
public class BaseJsBridgeWebViewActivity extends BaseActivity {

    private BridgeWebView webView;
    private ProgressBar progressBar;
    private TextView titleView;
    private ImageView backButton;
    /**
     * errorView and loadingErrorView are shown together on a load error and hidden together by
     * refresh; load progress also toggles loadingErrorView.
     */
    private LinearLayout errorView;
    private TextView refreshView;
    private RelativeLayout loadingErrorView;
    /**
     * Caller's title; while it is empty, the page's own title is shown instead.
     */
    @Autowired
    public String title;
    /**
     * Value 3 makes back close the screen at once and turns on the token handshake in onResume and
     * refresh.
     */
    @Autowired
    public int payType;
    @Autowired(name = "order_id")
    public String orderId;

    /**
     * Used only when urlPath is empty.
     */
    @Autowired
    public String url;
    @Autowired(name = "url_path")
    public String urlPath;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs before super.onCreate so the Autowired fields are set before anything the
        // base class starts from onCreate.
        Router.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setContentView(R.layout.activity_jsbridge_web_view);
        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        loadingErrorView = (RelativeLayout) findViewById(R.id.loading_error_view);


        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With payType 3, back skips the page history; otherwise it steps back through the
                // WebView history and closes only when none is left.
                if (payType == 3) {
                    finish();
                } else if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        errorView = findViewById(R.id.error);
        refreshView = findViewById(R.id.refresh);
        refreshView.setOnClickListener(this::refresh);

        webView = (BridgeWebView) findViewById(R.id.webview);

        // Messages the page sends without a handler name go to DefaultHandler.
        webView.setDefaultHandler(new DefaultHandler());

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView webview, String title) {
                super.onReceivedTitle(webview, title);
                // The page title replaces the bar text only when the caller gave none; setSelected
                // lets long text scroll if the layout uses a marquee.
                if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(BaseJsBridgeWebViewActivity.this.title)) {
                    titleView.setText(title);
                    titleView.setSelected(true);
                }
                // A title starting with 40 or 50, such as 404 or 503, or equal to the fixed
                // unreachable-page title, counts as a failed load and shows the overlay.
                if (title.startsWith("40") || title.startsWith("50") || title.equals("网页无法打开")) {
                    errorView.setVisibility(View.VISIBLE);
                    loadingErrorView.setVisibility(View.VISIBLE);
                }
            }


            @Override
            public void onProgressChanged(WebView webview, int newProgress) {
                super.onProgressChanged(webview, newProgress);
                // Below 100 the progress bar and loadingErrorView show; at 100 both are hidden.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    loadingErrorView.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    loadingErrorView.setVisibility(View.VISIBLE);
                }
            }

        });

        webView.setWebViewClient(new JsBridgeWebViewClient(webView) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                // Addresses that start with the tourscool scheme go to the router; returning true
                // keeps the WebView from loading them.
                if (url != null && url.startsWith("tourscool")) {
                    Uri uri = Uri.parse(url);
                    Router.getInstance().build(uri).navigation();
                    return true;
                }
                return super.shouldOverrideUrlLoading(webview, url);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Only main-frame responses count, so a failing image or script leaves the page
                // visible. Codes are compared as text, so 404 and 500 match; -8 is matched as a
                // number.
                if (request.isForMainFrame() && (String.valueOf(errorResponse.getStatusCode()).startsWith("40") || String.valueOf(errorResponse.getStatusCode()).startsWith("50") || errorResponse.getStatusCode() == -8)) {
                    errorView.setVisibility(View.VISIBLE);
                    loadingErrorView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Settings come before loadPage so the first page loads with JavaScript on; loadUrl
        // returns before the page runs, so the handlers registered next are in place by then.
        configureWebSettings(webView.getSettings());

        loadPage();

        registerHandlers();

        Logger.logInfo("111111111111111111111111 == " + url);
    }

    /**
     * Hides the overlay, reloads through loadPage and, with payType 3, repeats the token handshake
     * from onResume.
     */
    private void refresh(View view) {
        errorView.setVisibility(View.GONE);
        loadingErrorView.setVisibility(View.GONE);
        loadPage();
        if (payType == 3) {
            String token = UserSessionStore.getToken();
            if (TextUtils.isEmpty(token)) {
                Router.getInstance().build("/user/phonelogin").withBoolean("isShowActivity", true).navigation();
            } else if (isStartSite()) {
                webView.callHandler("obtainUserToken", token, new JsCallback() {

                    @Override
                    public void onCallBack(String t) {
                        Logger.logInfo("getSharedImage 被调用了！！！！！！！！！！！！！");
                    }
                });
            }
        }
    }

    /**
     * The built address is written back into the field, so later calls load it unchanged: it then
     * has a scheme, or it already contains platform. A path with no query gains ?platform=app; one
     * with a query gains &platform=app.
     */
    private void loadPage() {
        if (!TextUtils.isEmpty(urlPath)) {
            if (!urlPath.startsWith("http://") && !urlPath.startsWith("https://")) {
                urlPath = "http://" + urlPath + (urlPath.contains("?") ? "&" : "?") + "platform=app";
            }
            webView.loadUrl(urlPath);
        } else {
            // Any occurrence of platform anywhere in url skips the append, and url gets no scheme
            // prefix.
            if (!url.contains("platform")) {
                url = url + (url.contains("?") ? "&" : "?") + "platform=app";
            }
            webView.loadUrl(url);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, including after the login screen opened below
        // closes, so the token reaches the page once the user has signed in.
        if (payType == 3) {
            String token = UserSessionStore.getToken();
            if (TextUtils.isEmpty(token)) {
                Router.getInstance().build("/user/phonelogin").withBoolean("isShowActivity", true).navigation();
            } else if (isStartSite()) {
                webView.callHandler("obtainUserToken", token, t -> logTokenCallback(t));
            }
        }
    }

    /**
     * The token is pushed only while the page shown (or, before one is shown, the start page) is
     * on the payment page's host over https, whatever address the screen was opened with.
     */
    private boolean isStartSite() {
        // getUrl is null before the first page starts, so the address that loadPage would choose
        // is parsed instead.
        String current = webView.getUrl();
        Uri page = Uri.parse(current != null ? current : TextUtils.isEmpty(urlPath) ? url : urlPath);
        // Only scheme and host are compared, so any path or port on the payment host passes.
        return "https".equals(page.getScheme()) && TextUtils.equals(page.getHost(), Uri.parse(ApiUrls.appPayUrl).getHost());
    }

    /**
     * The page's reply to obtainUserToken is only logged.
     */
    private static void logTokenCallback(String data) {
        Logger.logInfo("getSharedImage 被调用了！！！！！！！！！！！！！");
    }


    @SuppressLint("SetJavaScriptEnabled")
    public void configureWebSettings(WebSettings settings) {
        // Mixed-content mode exists only from API 21, hence the guard.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // This static switch covers every WebView in the app process, not only this one.
        BridgeWebView.setWebContentsDebuggingEnabled(true);

        settings.setSupportZoom(false);

        // Zoom support is off; built-in controls are enabled with their on-screen buttons hidden.
        settings.setBuiltInZoomControls(true);

        settings.setDisplayZoomControls(false);

        /**储存***/
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDatabaseEnabled(true);

        settings.setAppCacheEnabled(true);

    }

    /**
     * Registers handlers the page calls by name; getToken only logs and never calls the callback,
     * while the three jump handlers open a native screen and then close this one.
     */
    private void registerHandlers() {
        webView.registerHandler("getToken", new JsHandler() {

            @Override
            public void handle(String t, JsCallback callback) {
                Logger.logInfo("getToken 被调用了！！！！！！！！！！！！！");
            }
        });

        webView.registerHandler("jumpCustomerServiceView", new JsHandler() {

            @Override
            public void handle(String t, JsCallback callback) {
                Logger.logInfo("jumpCustomerServiceView 被调用了！！！！！！！！！！！！！");
                // pos 2 is passed to the home route; jumpHome passes 0.
                Router.getInstance().build("/main/home").withInt("pos", 2).navigation();
                finish();
            }
        });

        webView.registerHandler("jumpHome", new JsHandler() {

            @Override
            public void handle(String t, JsCallback callback) {
                Logger.logInfo("jumpHome 被调用了！！！！！！！！！！！！！");
                Router.getInstance().build("/main/home").withInt("pos", 0).navigation();
                finish();
            }
        });

        webView.registerHandler("jumpOrder", new JsHandler() {

            @Override
            public void handle(String t, JsCallback callback) {
                Logger.logInfo("jumpOrder 被调用了！！！！！！！！！！！！！");
                // Sends the injected order_id under the extra key orderId.
                Router.getInstance().build("/order/detial").withSerializable("orderId", orderId).navigation();
                finish();
            }
        });

        // Tapping the title calls the page's getSharedImage handler with the fixed argument 222
        // and only logs the reply.
        titleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Logger.logInfo("getSharedImage 点击了！！！！！！！！！！！！！");
                webView.callHandler("getSharedImage", "222", new JsCallback() {

                    @Override
                    public void onCallBack(String t) {
                        Logger.logInfo("getSharedImage 被调用了！！！！！！！！！！！！！");
                    }
                });
            }
        });
    }
}
