/*
 * Carries a third-party login through two stages. First, LoginHelper runs a ShareSDK authorization
 * for WeChat, QQ or Weibo; then TourApi.thirdPartyLogin is sent the platform, token, unionId and
 * openId that the authorization yields. A token in the server's reply is stored in
 * UserSessionStore. The LoginCallback hears onStart, then either onSuccess, with need_complete
 * telling whether the reply lacked a token, or onFailure for no network, cancel, an authorization
 * error or a failed request. The last login's values are kept in static fields that all calls
 * share.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qq.QQClientNotExistException;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.alibaba.fastjson.JSONObject;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.ThirdLoginBean;
import com.bramerix.tourscool.utils.NetWorkUtil;

public class ThirdPartyLogin {

    /**
     * Each successful authorization overwrites these static fields, which are then copied into the
     * ThirdLoginBean sent to the server.
     */
    private static String platform;

    private static String token;

    private static String unionId;

    private static String openId;

    private static String userName;

    private static String avatar;

    public static void login(Context context, int loginType, LoginCallback loginCallback) {
        doLogin(context, loginType, loginCallback);
    }

    private static void doLogin(final Context context, final int loginType, final LoginCallback callback) {
        // With no network, the callback gets onFailure with the message net_error, and onStart is
        // not called.
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            ToastUtil.show(context.getResources().getString(R.string.busi_network_error));
            if (null != callback) {
                callback.onFailure(new Exception("net_error"));
            }
            return;
        }
        LoginHelper loginHelper = new LoginHelper();
        // loginType 1 is WeChat, 2 is QQ and 3 is Weibo. Any other value sets no platform name, so
        // LoginHelper.login returns without reporting back and the callback hears only onStart.
        if (loginType == 2) {
            loginHelper.setPlatformName(QQ.NAME);
        } else if (loginType == 1) {
            loginHelper.setPlatformName(Wechat.NAME);
        } else if (loginType == 3) {
            loginHelper.setPlatformName(SinaWeibo.NAME);
        }
        if (null != callback) {
            callback.onStart();
        }
        loginHelper.setOnLoginListener(new LoginHelper.LoginListener() {
            @Override
            public void onSuccess(String token, String unionId, String openId, String userName, String icon) {
                // For QQ and Weibo the openId is stored as the unionId too; only WeChat uses the
                // unionid that the platform reports.
                if (loginType == 2) {
                    ThirdPartyLogin.platform = "qq";
                    ThirdPartyLogin.token = token;
                    ThirdPartyLogin.unionId = openId;
                    ThirdPartyLogin.openId = openId;
                } else if (loginType == 1) {
                    ThirdPartyLogin.platform = "wechat";
                    ThirdPartyLogin.token = token;
                    ThirdPartyLogin.unionId = unionId;
                    ThirdPartyLogin.openId = openId;
                } else if (loginType == 3) {
                    ThirdPartyLogin.platform = "sinaweibo";
                    ThirdPartyLogin.token = token;
                    ThirdPartyLogin.unionId = openId;
                    ThirdPartyLogin.openId = openId;
                }
                ThirdPartyLogin.userName = userName;
                ThirdPartyLogin.avatar = icon;
                final ThirdLoginBean bean = new ThirdLoginBean();
                bean.platform = ThirdPartyLogin.platform;
                bean.token = ThirdPartyLogin.token;
                bean.unionId = ThirdPartyLogin.unionId;
                bean.openId = ThirdPartyLogin.openId;
                bean.avatar = ThirdPartyLogin.avatar;
                bean.name = ThirdPartyLogin.userName;
                ThirdPartyLogin.requestLogin(bean, callback);
            }

            @Override
            public void onCancel() {
                if (null != callback) {
                    callback.onFailure(new Exception("cancel"));
                }
                ToastUtil.show(context.getResources().getString(R.string.user_login_cancel));
            }

            @Override
            public void onError(String text, Throwable throwable) {
                Exception ex;
                // The text from LoginHelper is not used. A missing client is reported only when
                // the exception matches the chosen platform, such as a QQClientNotExistException
                // during a QQ login; anything else becomes the generic login-failed message.
                if (loginType == 1 && throwable instanceof WechatClientNotExistException) {
                    ex = new Exception(context.getResources().getString(R.string.wechat_client_inavailable));
                    ToastUtil.show(context.getResources().getString(R.string.wechat_client_inavailable));
                } else if (loginType == 2 && throwable instanceof QQClientNotExistException) {
                    ex = new Exception(context.getResources().getString(R.string.qq_client_inavailable));
                    ToastUtil.show(context.getResources().getString(R.string.qq_client_inavailable));
                } else {
                    ex = new Exception(context.getResources().getString(R.string.user_login_failed));
                    ToastUtil.show(context.getResources().getString(R.string.user_login_failed));
                }
                if (null != callback) {
                    callback.onFailure(ex);
                }
            }
        });
        loginHelper.login(context);
    }

    private static void requestLogin(final ThirdLoginBean bean, final LoginCallback callback) {
        // Only the four identity fields go to the server; the name and avatar stay in the bean
        // that is handed back to the callback.
        TourApi.thirdPartyLogin(bean.platform, bean.token, bean.unionId, bean.openId, new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                JSONObject jsonObject = JSONObject.parseObject(response);
                String mToken = jsonObject.getString("token");
                // An empty or missing token leads to onSuccess with need_complete true and stores
                // nothing. A present token is stored with its platform and leads to need_complete
                // false.
                if (!TextUtils.isEmpty(mToken)) {
                    //登录成功，保存token, 表示登记过
                    UserSessionStore.saveToken(mToken);
                    UserSessionStore.savePlatform(bean.platform);
                    if (null != callback) {
                        callback.onSuccess(bean, false);
                    }
                } else {
                    if (null != callback) {
                        callback.onSuccess(bean, true);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e) {
                // The server's error message is passed on inside a new Exception and also shown as
                // a toast.
                if (null != callback) {
                    callback.onFailure(new Exception(e.getMessage()));
                }
                ToastUtil.show(e.getMessage());
            }
        });
    }

}
