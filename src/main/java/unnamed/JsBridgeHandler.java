package unnamed;

/**
 * JsBridge 处理器（同 JsHandler）
 */
public interface JsBridgeHandler extends JsHandler {
}
