/*
 * Loads a poster page in a WebView, renders its full scrolled height into a bitmap and shows that
 * image in a share popup. The WebView client's start and finish callbacks decide when a capture
 * happens on its own. The share button allows a manual capture once the content has height.
 * posterSharing stops a second popup from being opened until the user confirms the current one.
 */
package com.bramerix.tourscool.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;

import com.github.lzyzsd.jsbridge.DefaultHandler;
import unnamed.PopupDialog;
import unnamed.Router;
import unnamed.ShareImagePopup;
import unnamed.JsBridgeWebViewClient;

/**
 * 邀请有礼海报
 *
 */
@Route(path = "/web/invitefriendposter")
public class InviteFriendPosterActivity extends BaseActivity {

    private ImageView backButton;
    private ImageView shareButton;

    private BridgeWebView webView;

    private ShareImagePopup posterHelper;
    private Bitmap posterBitmap;
    /**
     * Set when a page load starts and cleared by the next finish callback, which then skips the
     * capture.
     */
    private boolean pageLoading;
    /**
     * True from a capture until the popup's confirm listener fires, and the share button does
     * nothing while it is true.
     */
    private boolean posterSharing = false;

    @Autowired
    public String url;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Router.getInstance()
              .inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_invite_friend_poster);

        backButton = findViewById(R.id.back);
        shareButton = findViewById(R.id.share);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Content height times scale is the rendered page height in pixels. A value of 0
                // means nothing has been laid out yet, so there is nothing to capture.
                if (!posterSharing && (int)(webView.getContentHeight() * webView.getScale()) > 0) {
                    createPoster();
                    posterSharing = true;
                }
            }
        });

        webView = findViewById(R.id.webview);
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebChromeClient(new WebChromeClient() {

        });
        webView.setWebViewClient(new JsBridgeWebViewClient(webView) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageLoading = true;
            }

            @Override
            public void onPageFinished(WebView webview, String s) {
                super.onPageFinished(webview, s);
                // The finish that follows onPageStarted only clears the flag and returns. A
                // capture happens only on a finish callback that arrives with no start pending
                // before it.
                if (pageLoading) {
                    pageLoading = false;
                    return;
                }
                createPoster();
                posterSharing = true;
            }
        });

        // An empty or null url leaves the WebView blank, so no page callbacks fire and the share
        // button's height check keeps it inactive.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    private void createPoster() {
        // A new popup and a new bitmap replace the previous ones on each call.
        posterHelper = new ShareImagePopup(currentActivity);
        posterBitmap = captureWebView(webView);
        posterHelper.show(posterBitmap);

        // Confirming the popup is the only path that clears posterSharing.
        posterHelper.getPopup().setConfirmListener(new PopupDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                posterSharing = false;
            }
        });
    }

    private Bitmap captureWebView(WebView webView) {
        //获取webview真实高度
        int height = (int)(webView.getContentHeight() * webView.getScale());
        //创建对应大小的bitmap
        int viewWidth = webView.getWidth();
        int viewHeight = webView.getHeight();
        // The bitmap is as wide as the view and as tall as the whole page. RGB_565 uses two bytes
        // per pixel and stores no transparency.
        Bitmap bitmap = Bitmap.createBitmap(viewWidth, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Draws from the bottom up, one viewport at a time. For height 2500 and viewHeight 1000,
        // top goes 1500, then 500, then 0, since 500 is under 1000. That covers 1500–2500,
        // 500–1500 and 0–1000, with the last strip overlapping the one before it.
        int top = height;
        while (top > 0) {
            if (top < viewHeight) {
                top = 0;
            } else {
                top -= viewHeight;
            }
            canvas.save();
            // Clipping to the current strip keeps each draw from overwriting the strips already
            // painted.
            canvas.clipRect(0, top, viewWidth, top + viewHeight);
            // Scrolling first makes the WebView draw the content at that offset. After a capture
            // with positive height, the view is left scrolled to the top.
            webView.scrollTo(0, top);
            webView.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }

}
