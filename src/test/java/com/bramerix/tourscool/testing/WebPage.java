/*
 * A single static helper for screens that show a bridged web page: it drives the app side of the
 * bridge directly through reflection, without running any script.
 */
package com.bramerix.tourscool.testing;

import android.os.Looper;
import android.webkit.WebView;

import java.lang.reflect.Method;

import static org.robolectric.Shadows.shadowOf;

/**
 * Acts as the page shown in a BridgeWebView, which the host cannot run: call() does what the
 * page's WebViewJavascriptBridge.callHandler(name, data) hands to the app, then runs the looper
 * so the app's handler has run.
 */
public final class WebPage {
    private WebPage() {
    }

    public static void call(WebView webView, String handler, String data) throws Exception {
        // Robolectric's WebView shadow returns the object the app registered under the name
        // "NativeBridge".
        Object bridge = shadowOf(webView).getJavascriptInterface("NativeBridge");
        // The method is looked up on the runtime class, and setAccessible lets it be called even
        // when that class is not public.
        Method send = bridge.getClass().getMethod("send", String.class, String.class, String.class);
        send.setAccessible(true);
        send.invoke(bridge, handler, data, "");
        // The app's handler may post its work to the main looper, so idling it lets that work run
        // before call() returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
