/*
 * Shows one web page in a WebView and connects it to the app's native screens. The page comes from
 * urlPath, or from url when urlPath is empty, and platform=app is added to the query. Links that
 * start with tourscool go to Router, and links that start with tel open the dialer. An object
 * registered as "android" lets page scripts open native screens, receive currency, token or
 * history through a JS function they name, and add or remove product favourites. Favourite results
 * go to the function last stored by collectProductResult, so the page must register it before
 * calling userCollectProduct.
 */
package com.bramerix.tourscool.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.http.HttpException;

import java.util.HashMap;
import java.util.Map;

import unnamed.ActivityInitializer;
import unnamed.ApiCallback;
import unnamed.ApiUrls;
import unnamed.CurrencyPrefs;
import unnamed.Router;
import unnamed.SharePopup;
import unnamed.TourApi;
import unnamed.UserSessionStore;

/**
 * 通用WebView
 */

@Route(path = "/product/web")
public class BaseWebViewActivity extends BaseActivity {
    /**
     * Fixed header text; when it is null or empty, onPageFinished shows the page's own title
     * instead.
     */
    @Autowired
    public String title;
    /**
     * Used only when urlPath is empty; initWebView may add platform=app to it before loading.
     */
    @Autowired
    public String url;
    @Autowired(name = "url_path")
    public String urlPath;
    /**
     * Filled from isShowShare; false hides the share button and never registers its click handler.
     */
    @Autowired(name = "isShowShare")
    public boolean showShare;

    private boolean initialized = false; // 是否已经初始化

    private WebView webView;

    private TextView titleView; //头部标题
    private ImageView shareButton; //分享
    private ImageView backButton; //返回键

    /**
     * Name of the page's JS function that receives favourite results; it stays null until the page
     * calls collectProductResult.
     */
    private String collectCallback; //收藏回调

    /**
     * The three share fields hold the values last read from the page's sharing JSON and are
     * overwritten on every share tap.
     */
    private String shareTitle;
    private String shareContent;
    private String shareUrl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs first so the autowired fields already hold the intent extras before any
        // view setup reads them.
        Router.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        ActivityInitializer.init(this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_base_webview);

        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        // A null or empty title leaves the header blank until onPageFinished can fill it from the
        // page.
        titleView.setText(title);

        //设置返回按钮
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back through the WebView's own history first and closes the screen only
                // when no earlier page remains; webView is assigned below, but the field is read
                // only when a click happens.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            //  web页面里面的链接也打开到app内
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null) {
                    // App-scheme links are parsed as a Uri and routed inside the app; returning
                    // true keeps the WebView from trying to load them itself.
                    if (url.startsWith("tourscool")) {
                        Uri scheme = Uri.parse(url);
                        Router.getInstance().build(scheme).navigation();
                        return true;
                    } else if (url.startsWith("tel")) {
                        Uri phone = Uri.parse("tel:" + url.substring(Math.max(url.lastIndexOf("/"), url.indexOf(":")) + 1));
                        Intent intent = new Intent(Intent.ACTION_DIAL, phone);
                        startActivity(intent);
                        return true;
                    } else {
                        // Every other link falls through to the default handling, so the WebView
                        // itself loads it.
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String webTitle = view.getTitle();
                // The page title replaces the header only when no title was passed in, so a title
                // given by the caller always wins.
                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(webTitle)) {
                    titleView.setText(webTitle);
                    titleView.setSelected(true);
                }
            }

        });

        // 类似浏览器的跳转
        webView.setWebChromeClient(new WebChromeClient());
        // 开启remote debugging
        WebView.setWebContentsDebuggingEnabled(true);

        // Runs after both clients are set, so the first load already goes through the link
        // handling above.
        initWebView();

        //设置分享按钮
        shareButton = (ImageView) findViewById(R.id.share);
        // When showShare is set, the button asks the page for share data on each tap instead of
        // keeping data from earlier taps.
        if (showShare) {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // evaluateJavascript passes the script's result back as a JSON-encoded string,
                    // so a function that returns nothing arrives as the text null.
                    webView.evaluateJavascript("javascript:obtainSharingParameters()", new ValueCallback() {
                        @Override
                        public void onReceiveValue(Object o) {
                            shareParams((String) o);
                        }

                        public void shareParams(String javaJson) {
                            Log.e("frank", "obtainSharingParameters  json =========>" + javaJson); //{"title":"test","content":"this is a test","url":"http://www.baidu.com"}
                            // Covers both a Java null and the literal "null" string, so no popup
                            // opens when the page gives no share data.
                            if (javaJson == null || javaJson.equals("null")) {
                                return;
                            }
                            // Each key is read from a fresh parse of the same JSON; a missing
                            // title, content or url key yields null for that field.
                            shareTitle = JSONObject.parseObject(javaJson).getString("title");
                            shareContent = JSONObject.parseObject(javaJson).getString("content");
                            shareUrl = JSONObject.parseObject(javaJson).getString("url");
                            SharePopup firstStepPopup = new SharePopup(currentActivity);
                            firstStepPopup.showShareDialog(shareTitle, shareContent, "", shareUrl);
                        }
                    });
                }
            });
        } else {
            shareButton.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        //设置WebView属性，能够执行Javascript脚本
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the page to call the "android" bridge and for
        // evaluateJavascript to run the share function.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(true);

        // The mixed-content setter exists only from Lollipop on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        //通过 urlPath 加载一个网页
        if (!TextUtils.isEmpty(urlPath)) {
            if (!urlPath.startsWith("http://") && !urlPath.startsWith("https://")) {
                urlPath = "http://" + urlPath;
            }
            // The check looks for the word platform anywhere in the string, including the path.
            // Example: a/b becomes a/b?platform=app, and a/b?x=1 becomes a/b?x=1&platform=app.
            if (!urlPath.contains("platform")) {
                urlPath = urlPath + (urlPath.contains("?") ? "&" : "?") + "platform=app";
            }
            webView.loadUrl(urlPath);
        } else {
            // This branch runs only when urlPath is empty, so url must be set by the caller here.
            if (!url.contains("platform")) {
                url = url + (url.contains("?") ? "&" : "?") + "platform=app";
            }
            webView.loadUrl(url);
        }

        //注册一个对象，供JS调用
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            @SuppressLint("JavascriptInterface")
            public void jumpProductListView(String json) {
                Log.e("frank", "jumpProductListView  json =========>" + json); //{"item_type":"3","start_city":"0","span_city":"392","category":"0","keyword":"测试","placeholder":"测试"}
                // Each field is read under its snake_case key and, if that is empty, under its
                // camelCase key. So a body of {"itemType":"3"} still sends item_type 3.
                String item_type = JSONObject.parseObject(json).getString("item_type");
                item_type = TextUtils.isEmpty(item_type) ? JSONObject.parseObject(json).getString("itemType") : item_type;

                String start_city = JSONObject.parseObject(json).getString("start_city");
                start_city = TextUtils.isEmpty(start_city) ? JSONObject.parseObject(json).getString("startCity") : start_city;

                String span_city = JSONObject.parseObject(json).getString("span_city");
                span_city = TextUtils.isEmpty(span_city) ? JSONObject.parseObject(json).getString("spanCity") : span_city;

                String category = JSONObject.parseObject(json).getString("category");
                String keyword = JSONObject.parseObject(json).getString("keyword");
                String placeholder = JSONObject.parseObject(json).getString("placeholder"); //用搜索参数之keyword 代替 placeholder
                // An empty placeholder falls back to a non-empty keyword, so a body holding only
                // keyword x sends name x to the list screen.
                placeholder = TextUtils.isEmpty(placeholder) && !TextUtils.isEmpty(keyword) ? keyword : placeholder;

                Router.getInstance().build("/product/list")
                        .withString("item_type", item_type)
                        .withString("start_city", start_city)
                        .withString("span_city", span_city)
                        .withString("category", category)
                        .withString("keyword", keyword)
                        .withString("name", placeholder)
                        .navigation();
            }

            @JavascriptInterface
            @SuppressLint("JavascriptInterface")
            public void jumpProductDetailView(String json) {
                Log.e("frank", "jumpProductDetailView  productId =========>" + json);
                String product_id = JSONObject.parseObject(json).getString("product_id");
                // The snake_case product_id is preferred; productID is used only when product_id
                // is missing or empty.
                product_id = TextUtils.isEmpty(product_id) ? JSONObject.parseObject(json).getString("productID") : product_id;

                Router.getInstance().build("/product/detail")
                        .withString("productId", product_id)
                        .navigation();
            }

            @JavascriptInterface
            @SuppressLint("JavascriptInterface")
            public void jumpWebHTML(String json) {
                Log.e("frank", "jumpWebHTML  path =========>" + json);  //{"path":"/"}
                String path = JSONObject.parseObject(json).getString("path");

                // The page passes only a path, and buildMobileUrl turns it into the address to
                // open.
                String url = ApiUrls.buildMobileUrl(path);

                // Opens a new copy of this same screen with only url set, so that copy starts with
                // no title and a hidden share button.
                Router.getInstance().build("/product/web")
                        .withString("url", url)
                        .navigation();
            }

            @JavascriptInterface
            @SuppressLint("JavascriptInterface")
            public void jumpSearchView() {
                Router.getInstance().build("/product/search")
                        .navigation();
            }

            @JavascriptInterface
            @SuppressLint("JavascriptInterface")
            public void jumpDestinationView() {
                Router.getInstance().build("/main/home")
                        .withInt("pos", 1)
                        .navigation();
            }

            @JavascriptInterface
            @SuppressLint("JavascriptInterface")
            public void jumpToLoginView() {
                Router.getInstance().build("/user/phonelogin")
                        .navigation();
            }

            @JavascriptInterface
            @SuppressLint("JavascriptInterface")
            public void obtainUserCurrency(final String method) {  //获取用户货币类型接口
                Log.e("frank", "obtainUserCurrency  method =========>" + method);

                // Bridge methods are called off the UI thread, so the WebView call is posted back
                // to it. With method cb and currency v, the page receives javascript:cb('v').
                webView.post(new Runnable() {
                    public void run() {
                        String currency = CurrencyPrefs.getCurrency();
                        webView.loadUrl("javascript:" + method + "('" + currency + "')");
                    }
                });
            }

            @JavascriptInterface
            @SuppressLint("JavascriptInterface")
            public void obtainUserToken(final String method) {  //获取用户 token 接口
                Log.e("frank", "obtainUserToken  method =========>" + method);

                webView.post(new Runnable() {
                    public void run() {
                        // The token is only handed to pages on the mobile site host.
                        String current = webView.getUrl();
                        // A missing page URL or an unparseable host gives null, and that case
                        // returns early like a host mismatch, so the page's callback is never
                        // called.
                        String host = current == null ? null : Uri.parse(current).getHost();
                        // The comparison ignores case and is made against the host of
                        // buildMobileUrl with an empty path.
                        if (host == null || !host.equalsIgnoreCase(Uri.parse(ApiUrls.buildMobileUrl("")).getHost())) {
                            return;
                        }
                        webView.loadUrl("javascript:" + method + "('" + UserSessionStore.getToken() + "')");
                    }
                });
            }

            @JavascriptInterface
            @SuppressLint("JavascriptInterface")
            public void getLocalStorage(final String method) {  //历史记录获取接口,返回浏览的历史记录
                Log.e("frank", "getLocalStorage  method =========>" + method);

                webView.post(new Runnable() {
                    public void run() {
                        // The history value is placed inside single quotes as the single string
                        // argument of the page-named function, the same way currency and token are
                        // sent.
                        webView.loadUrl("javascript:" + method + "('" + UserSessionStore.getHistory() + "')");
                    }
                });
            }

            @JavascriptInterface
            @SuppressLint("JavascriptInterface")
            public void backPreviousView() {  //返回上一个页面
            }

            @JavascriptInterface
            @SuppressLint("JavascriptInterface")
            public void showNavigationBar() {  //显示
            }

            @JavascriptInterface
            @SuppressLint("JavascriptInterface")
            public void hideNavigationBar() {  //隐藏
            }

            @JavascriptInterface
            @SuppressLint("JavascriptInterface")
            public void webViewScrollViewDidScroll(String json) {
            }

            @JavascriptInterface
            @SuppressLint("JavascriptInterface")
            public void userCollectProduct(String json) { //产品收藏
                Log.e("frank", "userCollectProduct  =========>" + json);
                String product_id = JSONObject.parseObject(json).getString("product_id");
                String type = JSONObject.parseObject(json).getString("type");
                // A logged-out user is sent to the login screen instead, and no result reaches
                // collectCallback for that request.
                boolean isLogin = UserSessionStore.isLoggedIn();
                if (isLogin) {
                    // A type of "0" adds the favourite; any other value removes it.
                    if (type.equals("0")) {
                        collectProduct(product_id);
                    } else {
                        cancelCollectProduct(product_id);
                    }
                } else {
                    Router.getInstance().build("/user/phonelogin")
                            .navigation();
                }
            }

            @JavascriptInterface
            @SuppressLint("JavascriptInterface")
            public void collectProductResult(String method) {  //向JS技术回调用户收藏结果
                Log.e("frank", "collectProductResult  =========>" + method);
                // Only the name is stored. It is used by the next collect or cancel response, so a
                // later call here redirects results still pending.
                collectCallback = method;
            }

        }, "android");
    }

    //================================产品收藏相关接口================================//

    private void collectProduct(String productId) {
        // The result sent to the page is a JSON object whose type echoes the action (0 adds),
        // whose code is 0 on success and 1 on failure, and whose msg is a readable message.
        TourApi.collectProduct(productId, "product", new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "0");
                map.put("code", "0");
                map.put("msg", "收藏成功");
                // collectCallback is read when the response arrives, not when the request was
                // made.
                webView.loadUrl("javascript:" + collectCallback + "('" + JSONObject.toJSONString(map) + "')");
            }

            @Override
            public void onFailure(HttpException httpException) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "0");
                map.put("code", "1");
                map.put("msg", "收藏失败");
                webView.loadUrl("javascript:" + collectCallback + "('" + JSONObject.toJSONString(map) + "')");
            }
        });
    }

    private void cancelCollectProduct(String productId) {
        // Mirrors collectProduct, but reports type 1 so the page can tell a removal result from an
        // add result.
        TourApi.cancelCollect(productId, "product", new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "1");
                map.put("code", "0");
                map.put("msg", "取消收藏成功");
                webView.loadUrl("javascript:" + collectCallback + "('" + JSONObject.toJSONString(map) + "')");
            }

            @Override
            public void onFailure(HttpException httpException) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "1");
                map.put("code", "1");
                map.put("msg", "取消收藏失败");
                webView.loadUrl("javascript:" + collectCallback + "('" + JSONObject.toJSONString(map) + "')");
            }
        });
    }
}
