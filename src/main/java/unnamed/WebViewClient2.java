package unnamed;

import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * JsBridge 的 WebViewClient（同 JsBridgeWebViewClient）
 */
public class WebViewClient2 extends JsBridgeWebViewClient {

    public WebViewClient2(BridgeWebView webView) {
        super(webView);
    }
}
