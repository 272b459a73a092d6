/*
 * Runs a ShareSDK authorization for one platform and reports the result to a LoginListener.
 * Callers set the platform name and the listener, then call login. The SDK's callbacks for the
 * authorizing action become Messages (1 cancel, 2 error, 3 success) sent to a Handler on the main
 * looper, and handleMessage turns each one into a listener call. On success, the token and user
 * fields are read from the platform's stored data.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.sharesdk.R;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qq.QQClientNotExistException;

import java.util.HashMap;

public class LoginHelper implements Handler.Callback {

    private Handler handler;

    private String platformName;

    private LoginListener listener;

    public LoginHelper() {
        // The Handler runs on the main looper with this object as its callback, so handleMessage
        // runs on the main thread whichever thread the SDK reports from; only the QQ client error
        // in login is delivered on the caller's thread.
        this.handler = new Handler(Looper.getMainLooper(), this);
    }

    public void setPlatformName(String name) {
        this.platformName = name;
    }

    public void setOnLoginListener(LoginListener l) {
        this.listener = l;
    }

    public void login(final Context c) {
        // If no platform name is set, or ShareSDK has no platform by that name, login returns
        // without calling the listener.
        if (platformName == null) {
            return;
        }
        final Platform plat = ShareSDK.getPlatform(platformName);
        if (null == plat) {
            return;
        }
        // When QQ is chosen and its client is not valid, the listener gets the error at once with
        // a QQClientNotExistException, and no authorization starts.
        if (plat.getName() == QQ.NAME && !(plat.isClientValid())) {
            if (null != listener) {
                listener.onError(c.getResources().getString(R.string.ssdk_qq_client_inavailable), new QQClientNotExistException());
            }
            return;
        }
        plat.SSOSetting(false);
        
        // The action listener is set before authorize so that it receives this authorization's
        // events. Events for actions other than ACTION_AUTHORIZING are only logged, and errors
        // also print their stack trace.
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> res) {
                Log.i("Login", "Login:onComplete action:" + action);
                //如果是授权成功,则获取用户信息
                if (action == Platform.ACTION_AUTHORIZING) {
                    Message msg = new Message();
                    msg.what = 3;
                    msg.arg2 = action;
                    msg.obj = platform;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                Log.i("Login", "Login:onError action:" + action);
                //如果是授权失败
                if (action == Platform.ACTION_AUTHORIZING) {
                    Message msg = new Message();
                    msg.what = 2;
                    msg.arg2 = action;
                    msg.obj = t;
                    handler.sendMessage(msg);
                }
                t.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Log.i("Login", "Login:onCancel action:" + action);
                //如果是取消授权
                if (action == Platform.ACTION_AUTHORIZING) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg2 = action;
                    msg.obj = platform;
                    handler.sendMessage(msg);
                }
            }
        });
        plat.authorize();

    }

    @Override
    public boolean handleMessage(Message msg) {
        String text;

        switch (msg.what) {
            case 1: {// 取消
                if (null != listener) {
                    listener.onCancel();
                }
            }
            break;

            case 2: {
                // 失败
                if (msg.obj != null) {
                    Throwable throwable = (Throwable) msg.obj;
                    text = "caught error: " + throwable.getMessage();
                    throwable.printStackTrace();
                    if (null != listener) {
                        listener.onError(text, throwable);
                    }
                }
            }
            break;

            case 3: {
                // 成功
                Platform plat = (Platform) msg.obj;

                // The token, the unionid entry, the user id as openId, the name and the icon are
                // read from the platform's stored data in the order onSuccess takes them.
                if (listener != null) {
                    String token = plat.getDb().getToken();
                    String unionid = plat.getDb().get("unionid");
                    Log.e("devlog", "第三方登录 unionid============>" + unionid);
                    String openid = plat.getDb().getUserId();
                    Log.e("devlog", "第三方登录 openid============>" + openid);
                    String username = plat.getDb().getUserName();
                    Log.e("devlog", "第三方登录 username============>" + username);
                    String usericon = plat.getDb().getUserIcon();
                    Log.e("devlog", "第三方登录 usericon============>" + usericon);
                    listener.onSuccess(token, unionid, openid, username, usericon);
                }
            }
            break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well; a plain Handler does
        // nothing there.
        return false;
    }

    public interface LoginListener {
        void onSuccess(String token, String unionId, String openId, String userName, String icon);

        void onCancel();

        void onError(String message, Throwable throwable);
    }
}
