/*
 * Lets implementers write handle with a JsCallback. The library's handler call is forwarded with
 * its CallBackFunction wrapped, and a null function stays null.
 */
package unnamed;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

/**
 * JsBridge 处理器：页面调用时交给 handle
 */
public interface JsHandler extends BridgeHandler {

    void handle(String data, JsCallback callback);

    @Override
    default void handler(String data, CallBackFunction function) {
        handle(data, function == null ? null : function::onCallBack);
    }
}
