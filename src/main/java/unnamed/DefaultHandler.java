package unnamed;

/**
 * JsBridge 默认处理器
 */
public class DefaultHandler extends com.github.lzyzsd.jsbridge.DefaultHandler {
}
