/*
 * Stand-in for the unserved JsBridge library (com.github.lzyzsd.jsbridge): a handler that a page's
 * JavaScript can call by name through BridgeWebView.
 */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
