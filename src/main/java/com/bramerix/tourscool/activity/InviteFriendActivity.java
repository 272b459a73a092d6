/*
 * Shows the invite-friend web page in a bridge-enabled WebView and connects it to native screens.
 * Router injection fills url and imageUrl from the intent before creation. initView then builds
 * the toolbar and loads the page with app parameters appended. It also pushes the stored user
 * token to the page and registers a handler through which the page asks for either a poster screen
 * or a direct share dialog. The rule link and back button are native controls placed around the
 * web content.
 */
package com.bramerix.tourscool.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import unnamed.JsBridgeHandler;
import unnamed.JsCallback;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import unnamed.Router;
import unnamed.SharePopup;
import unnamed.UserSessionStore;
import unnamed.JsBridgeWebViewClient;

/**
 * 邀请有礼
 *
 */
@Route(path = "/web/invitefriend")
public class InviteFriendActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private TextView ruleView;

    private BridgeWebView webView;

    @Autowired
    public String url;
    @Autowired
    public String imageUrl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection comes before super.onCreate so url and imageUrl are already set for any setup
        // the base class performs during creation.
        Router.getInstance()
              .inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);

        backButton = findViewById(R.id.back);
        titleView = findViewById(R.id.title);
        ruleView = findViewById(R.id.tv_rule);

        titleView.setText(getString(R.string.fragment_mine_invite_friend));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back steps through the page's own history first and closes the screen only when
                // no history is left.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        ruleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rules page opens in a separate bridge web screen with its own title, not
                // inside this WebView.
                String ruleUrl = ApiUrls.buildMobileUrl("invite_friend/rule_detail");
                Router.getInstance()
                      .build("/product/bridgeweb")
                      .withString("url", ruleUrl)
                      .withString("title", getString(R.string.invite_friend_rule))
                      .navigation();
            }
        });

        webView = findViewById(R.id.webview);
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebViewClient(new JsBridgeWebViewClient(webView));
        webView.setWebChromeClient(new WebChromeClient(){

        });
        // The field itself is replaced, so the appended form is what gets loaded and what any
        // later read of url sees.
        url = ApiUrls.appendAppParams(url);
        webView.loadUrl(url);

        //主动调用及回调
        callObtainUserToken();

        // The page's jumpSharedView calls are answered by the handler registered here, after the
        // page load has been started.
        registerJumpHandler();
    }

    /**
     * 主动调用JS方法
     */
    private void callObtainUserToken() {
        String token = UserSessionStore.getToken();
        // The current token is sent as the handler's data, and the page's reply is ignored by the
        // empty callback.
        webView.callHandler("obtainUserToken", token, new JsCallback() {
            @Override
            public void onCallBack(String data) {
            }
        });
    }

    private void registerJumpHandler() {
        //h5邀请有礼，获取文案，海报生成分享
        webView.registerHandler("jumpSharedView", new JsBridgeHandler() {
            @Override
            public void handle(String s, JsCallback callBack) {
                // The page sends a JSON object with type, url and localUrl, and each lookup parses
                // the same string s again.
                String type = JSONObject.parseObject(s).getString("type");
                String url = JSONObject.parseObject(s).getString("url");
                String localUrl = JSONObject.parseObject(s).getString("localUrl");
                // Type "1" opens the poster screen with localUrl as its url, and type "2" shares
                // url directly. Any other type does nothing, and callBack is never answered.
                if (type.equals("1")) {
                    //h5生成海报，展示海报页面
                    Router.getInstance()
                          .build("/web/invitefriendposter")
                          .withString("url", localUrl)
                          .navigation();
                } else if (type.equals("2")) {
                    //H5生成文案，直接分享
                    SharePopup sharePopup = new SharePopup(currentActivity);
                    // Title and content come from string resources, and only the link comes from
                    // the page.
                    sharePopup.showShareDialog(getString(R.string.share_invite_friend_title),
                                               getString(R.string.share_invite_friend_content),
                                               null, url);
                }
            }
        });
    }

}
