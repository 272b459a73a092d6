/*
 * Hands the bridge view to the JsBridge library's WebViewClient and adds no behaviour.
 */
package unnamed;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

/**
 * JsBridge 的 WebViewClient
 */
public class JsBridgeWebViewClient extends BridgeWebViewClient {

    public JsBridgeWebViewClient(BridgeWebView webView) {
        super(webView);
    }
}
