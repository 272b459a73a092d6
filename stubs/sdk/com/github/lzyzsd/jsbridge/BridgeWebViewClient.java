/*
 * Stand-in for the unserved JsBridge library (com.github.lzyzsd.jsbridge): the WebViewClient of a
 * BridgeWebView. Each finished page gets the bridge script, so the page can reach the handlers.
 */
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.injectBridge();
    }
}
