/*
 * Stand-in for the unserved share and sign-in service ShareSDK: the listener of a platform's
 * share or authorize, as this app implements it.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
