package unnamed;

import com.github.lzyzsd.jsbridge.DefaultHandler;

/**
 * JsBridge 默认处理器（同 DefaultHandler）
 */
public class JsDefaultHandler extends DefaultHandler {
}
