/*
 * Stand-in for the unserved JsBridge library (com.github.lzyzsd.jsbridge): answers the calls from
 * the page that no registered handler takes, with an empty reply.
 */
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            // The reply is empty here; the library replies with fixed text.
            function.onCallBack("");
        }
    }
}
