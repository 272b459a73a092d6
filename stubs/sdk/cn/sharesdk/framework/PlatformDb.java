/*
 * Stand-in for the unserved share and sign-in service ShareSDK: a platform's stored
 * authorization (token and user), with the members this app calls. Empty until an authorize
 * completes (see ShareSDK.completeNext).
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
    /**
     * These values are kept only in memory and are lost with the process, unlike ShareSDK, which
     * stores a platform's authorization on the device.
     */
    private final Map<String, String> values = new HashMap<>();

    public synchronized String get(String key) {
        return values.get(key);
    }

    public String getToken() {
        return get("token");
    }

    public String getUserId() {
        return get("userID");
    }

    public String getUserName() {
        return get("nickname");
    }

    public String getUserIcon() {
        return get("icon");
    }

    synchronized void putAll(Map<String, String> user) {
        values.putAll(user);
    }
}
