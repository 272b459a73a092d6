/*
 * Stand-in for the unserved share and sign-in service ShareSDK (cn.sharesdk.framework.ShareSDK):
 * getPlatform, with the members this app calls. A plain stand-in: it reaches no client and no
 * network. Every share and authorize answers "cancelled" (onCancel) unless a test's own call sets
 * the next answer with completeNext; that answer is used once.
 */
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<>();

    private static Map<String, String> nextUser;

    /**
     * The platform of that name (one instance per name, keeping its stored authorization), or null
     * for a name the service does not know.
     */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            if (Wechat.NAME.equals(name)) {
                platform = new Wechat();
            } else if (WechatMoments.NAME.equals(name)) {
                platform = new WechatMoments();
            } else if (QQ.NAME.equals(name)) {
                platform = new QQ();
            } else if (SinaWeibo.NAME.equals(name)) {
                platform = new SinaWeibo();
            } else {
                return null;
            }
            platforms.put(name, platform);
        }
        return platform;
    }

    /**
     * The next share or authorize completes; an authorize stores the given user values in the
     * platform's db (keys "token", "userID", "nickname", "icon", "unionid").
     */
    public static synchronized void completeNext(Map<String, String> user) {
        nextUser = new HashMap<>(user);
    }

    /**
     * Answers the action of the platform once, to its listener, and falls back to "cancelled".
     */
    static void answer(Platform platform, int action) {
        Map<String, String> user;
        synchronized (ShareSDK.class) {
            user = nextUser;
            nextUser = null;
        }
        // This stub calls the listener on the caller's own thread, before share or authorize
        // returns. ShareSDK calls it later, from a thread of its own.
        PlatformActionListener listener = platform.getPlatformActionListener();
        if (user != null && action == Platform.ACTION_AUTHORIZING) {
            platform.getDb().putAll(user);
        }
        if (listener == null) {
            return;
        }
        if (user != null) {
            listener.onComplete(platform, action, new HashMap<String, Object>(user));
        } else {
            listener.onCancel(platform, action);
        }
    }
}
