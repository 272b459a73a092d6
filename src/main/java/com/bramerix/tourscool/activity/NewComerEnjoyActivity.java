/*
 * Hosts the newcomer activity page in a JS-bridge WebView and connects the page's JavaScript calls
 * to native navigation, the login token and an app-wide EventBus message. initView loads the
 * mobile-site page and registers the handlers, and onResume pushes the current token to the page.
 * Token delivery in both directions is gated by isTrustedPage, which compares the WebView's
 * current host with the host of the URL loaded in initView.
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
import unnamed.Logger;
import unnamed.MessageEvent;
import unnamed.Router;
import unnamed.UserSessionStore;

@Route(path = "/web/newcomerenjoy")
public class NewComerEnjoyActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private BridgeWebView webView;

    /**
     * Built in initView from the mobile-site "activity/new" path plus app parameters. Its host is
     * the reference that isTrustedPage compares against.
     */
    private String url;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Router.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_newcomer_enjoy);
        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.home_header_new));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back walks the WebView history first and closes the activity only when there is
                // no earlier page.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        // Assigned after the back listener is created; this works because the listener reads the
        // field only when clicked.
        webView = (BridgeWebView) findViewById(R.id.webview);
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebViewClient(new JsBridgeWebViewClient(webView));
        webView.setWebChromeClient(new WebChromeClient());
        url = ApiUrls.buildMobileUrl("activity/new");
        url = ApiUrls.appendAppParams(url);
        webView.loadUrl(url);
        registerHandlers();
    }

    @Override
    public void onResume() {
        super.onResume();
        final String token = UserSessionStore.getToken();
        // The token is pushed only when one exists and the WebView is on the same host as url.
        // After the page has navigated to another host, the call is skipped.
        if (!TextUtils.isEmpty(token) && isTrustedPage()) {
            webView.callHandler("obtainUserToken", token, new JsCallback() {
                @Override
                public void onCallBack(String data) {
                    Logger.logDebug("主动发送token成功： " + data);
                }
            });
        }
    }

    /**
     * The host comparison is case-insensitive; scheme, port and path are not compared. A null
     * current URL, or one without a host, returns false.
     */
    private boolean isTrustedPage() {
        String current = webView.getUrl();
        if (current == null) {
            return false;
        }
        String host = Uri.parse(current).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    private void registerHandlers() {
        // Uses the same host check as onResume; if it fails, the callback is never invoked. With
        // no token, the user is sent to login instead of getting an answer.
        webView.registerHandler("getUserToken", new JsHandler() {
            @Override
            public void handle(String data, JsCallback callback) {
                if (!isTrustedPage()) {
                    return;
                }
                String token = UserSessionStore.getToken();
                if (TextUtils.isEmpty(token)) {
                    Router.getInstance()
                            .build("/user/phonelogin")
                            .navigation();
                } else {
                    callback.onCallBack(token);
                }
            }
        });
        // Expects JSON data with a product_id field, which is forwarded as the productId extra to
        // the detail route.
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
                Logger.logDebug("userObtainNewcomerGiftSuccessful");
                // Only posts the event; unlike the offer screen, nothing is written to Prefs here.
                EventBus.getDefault().post(new MessageEvent("user_gift_success"));
            }
        });
        webView.registerHandler("jumpCustomizationCouponsListView", new JsHandler() {
            @Override
            public void handle(String data, JsCallback callback) {
                // This handler has no host check. A missing token routes to login; otherwise the
                // guide-purchase route opens with showBack set.
                String token = UserSessionStore.getToken();
                if (TextUtils.isEmpty(token)) {
                    Router.getInstance()
                            .build("/user/phonelogin")
                            .navigation();
                } else {
                    Router.getInstance()
                            .build("/user/guidepurchase")
                            .withBoolean("showBack", true)
                            .navigation();
                }
            }
        });
    }
}
