package unnamed;

import com.github.lzyzsd.jsbridge.CallBackFunction;

/**
 * JsBridge 回调（CallBackFunction）
 */
public interface JsCallback extends CallBackFunction {
}
