/*
 * Shows a newcomer-offer web page given by the routed url extra, with back navigation, a share
 * button, and JS-bridge handlers for product detail, gift success, coupons, the login token and
 * opening other mobile-site pages. onCreate injects url and imageUrl before super.onCreate.
 * initView derives two URLs from url: resolvedUrl, which is shared, and an "/app" variant, which
 * the WebView loads. Token requests are answered only while the WebView is on the mobile-site
 * host, by calling the page's obtainUserToken handler.
 */
package com.bramerix.tourscool.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;

import unnamed.ApiUrls;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import org.greenrobot.eventbus.EventBus;
import unnamed.JsBridgeWebViewClient;
import unnamed.JsCallback;
import unnamed.JsHandler;
import unnamed.MessageEvent;
import unnamed.Prefs;
import unnamed.Router;
import unnamed.SharePopup;
import unnamed.UserSessionStore;

@Route(path = "/web/newcomeroffer")
public class NewcomerOfferActivity extends BaseActivity {

    private ImageView backButton;
    private ImageView shareButton;
    private TextView titleView;
    private BridgeWebView webView;

    /**
     * The URL used by the share button: the injected url with app parameters but without the
     * "/app" suffix. It stays null when url is empty.
     */
    private String resolvedUrl;

    @Autowired
    public String url;
    @Autowired
    public String imageUrl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Fills url and imageUrl from the launching intent before the base setup runs and initView
        // reads them.
        Router.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_newcomer_offer);
        backButton = (ImageView) findViewById(R.id.back);
        shareButton = (ImageView) findViewById(R.id.share);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.web_new_comer_title));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the page without the "/app" suffix, together with the routed imageUrl,
                // which may be null if the extra was absent.
                new SharePopup(currentActivity).showShareDialog(
                        getString(R.string.share_new_comer_title),
                        getString(R.string.share_new_comer_content),
                        imageUrl,
                        resolvedUrl);
            }
        });
        webView = (BridgeWebView) findViewById(R.id.webview);
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebViewClient(new JsBridgeWebViewClient(webView));
        webView.setWebChromeClient(new WebChromeClient());
        // For a url P, resolvedUrl becomes appendAppParams(P) and the loaded URL becomes
        // appendAppParams(P + "/app"). resolvedUrl is computed first, so it never carries the
        // suffix. An empty url skips both steps and is loaded unchanged.
        if (!TextUtils.isEmpty(url)) {
            resolvedUrl = ApiUrls.appendAppParams(url);
            url += "/app";
            url = ApiUrls.appendAppParams(url);
        }
        webView.loadUrl(url);
        registerHandlers();
    }

    private void registerHandlers() {
        webView.registerHandler("jumpProductDetailView", new JsHandler() {
            @Override
            public void handle(String data, JsCallback callback) {
                JSONObject json = JSONObject.parseObject(data);
                String productId = json.getString("product_id");
                Router.getInstance().build("/product/detail")
                        .withString("productId", productId)
                        .navigation();
            }
        });
        webView.registerHandler("userObtainNewcomerGiftSuccessful", new JsHandler() {
            @Override
            public void handle(String data, JsCallback callback) {
                // Unlike the enjoy screen, this handler also persists the user_gift_success flag
                // before posting the event.
                Prefs.putBoolean("user_gift_success", true);
                EventBus.getDefault().post(new MessageEvent("user_gift_success"));
            }
        });
        webView.registerHandler("jumpCouponsListView", new JsHandler() {
            @Override
            public void handle(String data, JsCallback callback) {
                Router.getInstance()
                        .build("/coupon/list")
                        .navigation();
            }
        });
        // Answered only on the mobile-site host. The token is not returned through the callback;
        // it is pushed back by calling the page's obtainUserToken handler. Without a token, login
        // opens with isShowActivity set.
        webView.registerHandler("getUserToken", new JsHandler() {
            @Override
            public void handle(String data, JsCallback callback) {
                if (!isMobileSitePage()) {
                    return;
                }
                String token = UserSessionStore.getToken();
                if (TextUtils.isEmpty(token)) {
                    Router.getInstance()
                            .build("/user/phonelogin")
                            .withBoolean("isShowActivity", true)
                            .navigation();
                } else {
                    webView.callHandler("obtainUserToken", token, new JsCallback() {
                        @Override
                        public void onCallBack(String data) {
                        }
                    });
                }
            }
        });
        // Reads path from the JSON data, turns it into a mobile-site URL and opens it in the
        // invite-friend web route. The local url here shadows the field.
        webView.registerHandler("jumpWebHTML", new JsHandler() {
            @Override
            public void handle(String data, JsCallback callback) {
                JSONObject json = JSONObject.parseObject(data);
                String path = json.getString("path");
                String url = ApiUrls.buildMobileUrl(path);
                Router.getInstance()
                        .build("/web/invitefriend")
                        .withString("url", url)
                        .navigation();
            }
        });
    }

    /**
     * Compares the current WebView host, case-insensitively, with the host of the mobile-site base
     * URL (buildMobileUrl with an empty path). An empty current URL, or one without a host,
     * returns false.
     */
    private boolean isMobileSitePage() {
        String current = webView.getUrl();
        if (TextUtils.isEmpty(current)) {
            return false;
        }
        String host = Uri.parse(current).getHost();
        String mobileHost = Uri.parse(ApiUrls.buildMobileUrl("")).getHost();
        return host != null && host.equalsIgnoreCase(mobileHost);
    }
}
