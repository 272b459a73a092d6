/*
 * Lets a signed-in user bind or unbind QQ, WeChat and Sina Weibo accounts. initView wires three
 * buttons, each choosing unbindAccount or bindAccount from its bound flag, and then loadBindStatus
 * reads the server's binding list to set those flags and restyle the buttons. Binding first runs
 * ThirdPartyLogin to obtain token, unionId and openId, then sends them to
 * TourApi.thirdPartySignUp. Unbinding calls TourApi.checkThirdParty. After a success,
 * toggleBindState flips the local flag instead of reloading the status. The strings "qq", "wechat"
 * and "sinaweibo" are the platform keys every method here matches on.
 */
package com.bramerix.tourscool.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.BindModel;
import com.bramerix.tourscool.model.ThirdLoginBean;

import java.util.List;

import unnamed.ApiCallback;
import unnamed.LoginCallback;
import unnamed.ThirdPartyLogin;
import unnamed.TourApi;
import unnamed.ToastUtil;
import unnamed.ActivityTipPopup;
import unnamed.UserSessionStore;

@Route(path = "/user/accountbind")
public class UserAccountBindActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;

    private TextView qqBindView;
    private TextView wechatBindView;
    private TextView weiboBindView;

    /**
     * These stay false until loadBindStatus succeeds, so a tap before then, or after a failed
     * status load, takes the bind path.
     */
    private boolean qqBound;
    private boolean wechatBound;
    private boolean weiboBound;

    /**
     * One popup is shared by bind and unbind: it is shown when a request starts and dismissed on
     * each outcome.
     */
    private ActivityTipPopup loadingDialog;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_user_account_bind);

        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.account_bind_title));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        qqBindView = (TextView) findViewById(R.id.tv_qq_bind);
        wechatBindView = (TextView) findViewById(R.id.tv_wechat_bind);
        weiboBindView = (TextView) findViewById(R.id.tv_weibo_bind);

        qqBindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (qqBound) {
                    unbindAccount("qq");
                } else {
                    bindAccount("qq");
                }
            }
        });

        wechatBindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (wechatBound) {
                    unbindAccount("wechat");
                } else {
                    bindAccount("wechat");
                }
            }
        });

        weiboBindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (weiboBound) {
                    // "sinaweibo" must match the third_party value checked in loadBindStatus and
                    // toggleBindState.
                    unbindAccount("sinaweibo");

                } else {
                    bindAccount("sinaweibo");
                }
            }
        });

        loadingDialog = new ActivityTipPopup(currentActivity);

        loadBindStatus();
    }

    private void loadBindStatus() {
        TourApi.getBindInfo(new ApiCallback<BindModel>() {
            @Override
            public void onSuccess(List<BindModel> event) {
                super.onSuccess(event);

                // A null or empty list leaves all three flags false and the buttons as the layout
                // drew them. Platforms missing from the list keep their flags, and any other
                // third_party value is ignored.
                if (event != null && event.size() > 0) {
                    for (BindModel model : event) {
                        if (model.third_party.equals("qq")) {
                            qqBound = model.is_bind;
                            updateBindButton(qqBindView, qqBound);
                        } else if (model.third_party.equals("wechat")) {
                            wechatBound = model.is_bind;
                            updateBindButton(wechatBindView, wechatBound);
                        } else if (model.third_party.equals("sinaweibo")) {
                            weiboBound = model.is_bind;
                            updateBindButton(weiboBindView, weiboBound);
                        }
                    }
                }
            }

            // A failed status request is ignored, so the flags keep their current values.
            @Override
            public void onFailure(HttpException e) {
            }
        });
    }

    private void bindAccount(final String platform) {
        // Platform keys map to login type codes: wechat 1, qq 2, sinaweibo 3. Any other string
        // leaves 0, which is passed on to ThirdPartyLogin.login.
        int type = 0;
        if (platform.equals("qq")) {
            type = 2;
        } else if (platform.equals("wechat")) {
            type = 1;
        } else if (platform.equals("sinaweibo")) {
            type = 3;
        }

        //绑定操作前先登录取得第三方openid
        ThirdPartyLogin.login(currentActivity, type, new LoginCallback() {
            @Override
            public void onStart() {
                // The popup is shown when the third-party login starts.
                loadingDialog.show(getWindow().getDecorView(), "");
            }

            @Override
            public void onSuccess(ThirdLoginBean bean, boolean isLogin) {
                // It is dismissed as soon as the third-party login returns, before the
                // thirdPartySignUp request is sent.
                loadingDialog.dismiss();
                //thirdPartySignUp这里表现为用户在已登录的情况下用以绑定第三方账号
                TourApi.thirdPartySignUp(platform, bean.token, bean.unionId, bean.openId, new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String event) {
                        super.onSuccess(event);

                        loadingDialog.dismiss();
                        ToastUtil.show(getString(R.string.toast_bind_success));
                        // The flag is flipped locally instead of being reloaded, so it assumes the
                        // flag was accurate before the tap.
                        toggleBindState(platform);
                    }

                    @Override
                    public void onFailure(HttpException e) {
                        loadingDialog.dismiss();
                        ToastUtil.show(getString(R.string.toast_bind_fail) + e.getMessage());
                    }
                });
            }

            // A failed third-party login only closes the popup and shows no message.
            @Override
            public void onFailure(Throwable t) {
                loadingDialog.dismiss();
            }
        });
    }

    private void unbindAccount(final String platform) {
        // Unbinding has no third-party login step, so the popup is shown here directly.
        loadingDialog.show(getWindow().getDecorView(), "");

        TourApi.checkThirdParty(platform, new ApiCallback<String>() {
            @Override
            public void onSuccess(String event) {
                super.onSuccess(event);

                loadingDialog.dismiss();
                // The stored platform is cleared with an empty string whichever of the three
                // platforms was unbound.
                UserSessionStore.savePlatform("");
                ToastUtil.show(getString(R.string.toast_unbind_success));

                toggleBindState(platform);
            }

            @Override
            public void onFailure(HttpException e) {
                loadingDialog.dismiss();
                ToastUtil.show(getString(R.string.toast_unbind_fail) + e.getMessage());
            }
        });
    }

    /**
     * Bound buttons get the d3d3d3 background, the D3D3D3 text color and the unbind label. Unbound
     * buttons get the 399ef6 background, the FFFFFF text color and the bind label.
     */
    private void updateBindButton(TextView button, boolean isBound) {
        if (isBound) {
            button.setBackgroundResource(R.drawable.rect_radius_17_d3d3d3);
            button.setTextColor(getResources().getColor(R.color.color_D3D3D3));
            button.setText(getString(R.string.account_bind_ready_unbind));
        } else {
            button.setBackgroundResource(R.drawable.rect_radius_17_399ef6);
            button.setTextColor(getResources().getColor(R.color.color_FFFFFF));
            button.setText(getString(R.string.account_bind_ready_bind));
        }
    }

    /**
     * A platform string other than the three keys changes nothing.
     */
    private void toggleBindState(String platform) {
        if (platform.equals("qq")) {
            qqBound = !qqBound;
            updateBindButton(qqBindView, qqBound);

        } else if (platform.equals("wechat")) {
            wechatBound = !wechatBound;
            updateBindButton(wechatBindView, wechatBound);

        } else if (platform.equals("sinaweibo")) {
            weiboBound = !weiboBound;
            updateBindButton(weiboBindView, weiboBound);
        }
    }
}
