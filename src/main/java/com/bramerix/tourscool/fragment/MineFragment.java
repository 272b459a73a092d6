/*
 * Builds the profile tab: it inflates the layout, binds the header, the points and coupon counts,
 * the order rows and the red dots, and sends each tappable entry to a route, most of them also
 * logging an analytics event. onCreate registers the fragment on the default EventBus and
 * onDestroy unregisters it, so account events reach it for its whole lifetime. onResume either
 * resets the header when there is no session or, while autoLoad still holds, calls loadUserData.
 * loadUserData sends a profile request and then a status request, each with its own callback that
 * updates the views. Most entry points send a user without a session to the phone login route
 * instead of their target.
 */
package com.bramerix.tourscool.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.activity.MainActivity;
import com.bramerix.tourscool.base.LazyBaseFragment;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.UserInfo;
import com.bramerix.tourscool.model.UserStatus;
import com.bramerix.tourscool.widget.FrescoImageView;

import unnamed.ApiCallback;
import unnamed.ApiUrls;
import unnamed.AccountEvent;
import unnamed.PayStatusEvent;
import unnamed.Prefs;
import unnamed.Router;
import unnamed.TourApi;
import unnamed.UserSessionStore;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的Fragment
 */
public class MineFragment extends LazyBaseFragment {

    private boolean viewCreated;
    /**
     * Cleared only when the profile request fails with status 700; after that onResume stops
     * calling loadUserData, but an account event with another action still triggers it.
     */
    private boolean autoLoad = true;
    /**
     * Set on every successful profile response, even one with a null body.
     */
    private boolean userLoaded;
    /**
     * Last non-null profile received; showUserInfo reads it, so it must be assigned before that
     * call.
     */
    private UserInfo userInfo;

    private ImageView settingButton;
    private ImageView serviceButton;
    private TextView userNameView;
    private FrescoImageView avatarView;
    private LinearLayout checkLayout;
    private LinearLayout discountLayout;
    private LinearLayout miliLayout;
    private TextView miliView;
    private LinearLayout couponLayout;
    private TextView couponView;
    private RelativeLayout userInfoLayout;
    private LinearLayout orderAllLayout;
    private LinearLayout orderUnpaidLayout;
    private LinearLayout orderUntravelLayout;
    private LinearLayout orderTraveledLayout;
    private ImageView inviteFriendButton;
    private LinearLayout currencyLayout;
    private LinearLayout languageLayout;
    private LinearLayout collectionLayout;
    private LinearLayout customLayout;
    private LinearLayout travelerLayout;
    private LinearLayout couponCodeLayout;

    private TextView checkMiliView;
    private TextView checkCouponView;

    /**
     * The coupon row's click handler reads couponRedPoint's visibility to decide whether to call
     * markRead.
     */
    private ImageView couponRedPoint;
    private ImageView unpayRedPoint;
    private ImageView untravelRedPoint;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new view is inflated on every call and rootView is not reused, so initViews rebinds
        // every field and listener each time.
        rootView = inflater.inflate(R.layout.fragment_mine_new, container, false);
        initViews();
        viewCreated = true;
        return rootView;
    }

    @Subscribe
    public void onMainThread(AccountEvent event) {
        // Null events and empty actions are ignored. Both "user_logout" and "relogin" reset the
        // header, and any other action reloads profile and status.
        if (event == null || TextUtils.isEmpty(event.getAction()))
            return;
        if (event.getAction().equals("user_logout")) {
            showLoggedOut();
        } else if (event.getAction().equals("relogin")) {
            showLoggedOut();
        } else {
            loadUserData();
        }
    }

    /**
     * Needs rootView already inflated. It binds every view and attaches its listener; the returned
     * value is null and onCreateView ignores it.
     */
    public View initViews() {
        avatarView = (FrescoImageView) rootView.findViewById(R.id.fv_avatar);
        userNameView = (TextView) rootView.findViewById(R.id.tv_user_name);
        userInfoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_user_info);
        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a session the header opens the profile editor. Without one, an empty stored
                // platform leads to phone login with isShowActivity true, and any stored platform
                // leads to third-party fast login.
                if (UserSessionStore.isLoggedIn()) {
                    MobclickAgent.onEvent(getContext(), "ClickSaveUserInfoButton");
                    Router.getInstance().build("/user/infoedit").navigation();
                } else {
                    if (TextUtils.isEmpty(UserSessionStore.getPlatform())) {
                        Router.getInstance().build("/user/phonelogin").withBoolean("isShowActivity", true).navigation();
                    } else {
                        Router.getInstance().build("/user/thirdfastlogin").navigation();
                    }
                }
            }
        });

        checkLayout = (LinearLayout) rootView.findViewById(R.id.ll_check);
        discountLayout = (LinearLayout) rootView.findViewById(R.id.ll_discount);
        checkMiliView = (TextView) rootView.findViewById(R.id.tv_check_mili);
        checkCouponView = (TextView) rootView.findViewById(R.id.tv_check_coupon);

        checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row is visible only after showLoggedOut, so its tap always goes to phone
                // login without a session check.
                Router.getInstance().build("/user/phonelogin").navigation();
            }
        });

        miliView = (TextView) rootView.findViewById(R.id.tv_mili);
        miliLayout = (LinearLayout) rootView.findViewById(R.id.ll_mili);
        miliLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "ClickIntegral");
                Router.getInstance().build("/user/integral").navigation();
            }
        });

        couponView = (TextView) rootView.findViewById(R.id.tv_coupon);
        couponLayout = (LinearLayout) rootView.findViewById(R.id.ll_coupon);
        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "ClickCoupon");
                Router.getInstance().build("/coupon/list").navigation();
                // markRead does not hide the dot; it changes only when loadUserData next runs.
                if (couponRedPoint.getVisibility() == View.VISIBLE) {
                    markRead("coupon");
                }
            }
        });


        orderAllLayout = (LinearLayout) rootView.findViewById(R.id.ll_order_all);
        orderUnpaidLayout = (LinearLayout) rootView.findViewById(R.id.ll_order_unpaid);
        orderUntravelLayout = (LinearLayout) rootView.findViewById(R.id.ll_order_untravel);
        orderTraveledLayout = (LinearLayout) rootView.findViewById(R.id.ll_order_traveled);

        // The four order rows differ only in the event name and the "pos" sent to "/order/list": 0
        // all, 1 unpaid, 2 untravel, 3 traveled.
        orderAllLayout.setOnClickListener(v -> {
            openAllOrders(v);
        });
        orderUnpaidLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "OrderToPay");
                if (UserSessionStore.isLoggedIn())
                    Router.getInstance().build("/order/list").withInt("pos", 1).navigation();
                else
                    Router.getInstance().build("/user/phonelogin").navigation();
            }
        });
        orderUntravelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "OrderTotravel");
                if (UserSessionStore.isLoggedIn())
                    Router.getInstance().build("/order/list").withInt("pos", 2).navigation();
                else
                    Router.getInstance().build("/user/phonelogin").navigation();
            }
        });
        orderTraveledLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "OrderTravelled");
                if(UserSessionStore.isLoggedIn())
                    Router.getInstance().build("/order/list").withInt("pos", 3).navigation();
                else
                    Router.getInstance().build("/user/phonelogin").navigation();
            }
        });

        inviteFriendButton = (ImageView) rootView.findViewById(R.id.iv_invite_friend);
        inviteFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserSessionStore.isLoggedIn()) {
                    // The invite URL is built on each tap from the "invite_friend" key and passed
                    // under "url".
                    String inviteUrl = ApiUrls.buildMobileUrl("invite_friend");
                    Router.getInstance().build("/web/invitefriend").withString("url", inviteUrl).navigation();
                } else {
                    Router.getInstance().build("/user/phonelogin").navigation();
                }
            }
        });

        currencyLayout = (LinearLayout) rootView.findViewById(R.id.ll_currency);
        currencyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "ClickCurrencySwitches");
                Router.getInstance().build("/user/currency").navigation();
            }
        });

        travelerLayout = (LinearLayout) rootView.findViewById(R.id.ll_travler);
        travelerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserSessionStore.isLoggedIn()){
                    Router.getInstance().build("/user/travlerlist").withInt("adultNum", 0).navigation();
                } else {
                    Router.getInstance().build("/user/phonelogin").navigation();
                }
            }
        });

        languageLayout = (LinearLayout) rootView.findViewById(R.id.ll_language);
        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.getInstance().build("/user/language").navigation();
            }
        });

        couponCodeLayout = (LinearLayout) rootView.findViewById(R.id.ll_coupon_code);
        couponCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserSessionStore.isLoggedIn()) {
                    Router.getInstance().build("/web/couponcode").navigation();
                } else {
                    Router.getInstance().build("/user/phonelogin").navigation();
                }
            }
        });

        collectionLayout = (LinearLayout) rootView.findViewById(R.id.ll_collection);
        collectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "ClickMyCollection");
                if (UserSessionStore.isLoggedIn()) {
                    Router.getInstance().build("/user/collection").navigation();
                } else {
                    Router.getInstance().build("/user/phonelogin").navigation();
                }
            }
        });

        customLayout = (LinearLayout) rootView.findViewById(R.id.ll_custom);
        customLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserSessionStore.isLoggedIn()) {
                    // Routed by URI rather than by path; the page title comes from the
                    // fragment_mine_custom string.
                    Uri uri = Uri.parse("travelapp://app.qa.travelapp.example/product/web?url_path=m.travelapp.example/custom");
                    Router.getInstance().build(uri).withString("title", getString(R.string.fragment_mine_custom)).navigation();
                } else {
                    Router.getInstance().build("/user/phonelogin").navigation();
                }
            }
        });

        serviceButton = (ImageView) rootView.findViewById(R.id.iv_service);
        serviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "ClickMyCustomerService");
                if (UserSessionStore.isLoggedIn()) {
                    ((MainActivity) getContext()).selectTab(2);
                } else {
                    Router.getInstance().build("/user/phonelogin").navigation();
                }
            }
        });

        settingButton = (ImageView) rootView.findViewById(R.id.iv_setting);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.getInstance().build("/user/setting").navigation();
            }
        });

        // Returning false leaves the long press unconsumed.
        settingButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        // The dots are bound last; the coupon listener above reads couponRedPoint only when
        // tapped, by which time it is set.
        couponRedPoint = (ImageView) rootView.findViewById(R.id.iv_coupon_red_point);
        unpayRedPoint = (ImageView) rootView.findViewById(R.id.iv_order_unpay_red_point);
        untravelRedPoint = (ImageView) rootView.findViewById(R.id.iv_order_untravel_red_point);

        return null;
    }

    private void openAllOrders(View v) {
        // Same login fallback as the other order rows, with "pos" 0.
        MobclickAgent.onEvent(getContext(), "AllOrder");
        if (UserSessionStore.isLoggedIn())
            Router.getInstance().build("/order/list").withInt("pos", 0).navigation();
        else
            Router.getInstance().build("/user/phonelogin").navigation();
    }

    public void onLazyLoad() {

    }

    private void showLoggedOut() {
        // Resets the header to the login prompt, shows the check row, and hides the discount row
        // and the unpaid dot. The coupon dot and the counts keep their last values.
        this.avatarView.setImageURI("", false);
        this.userNameView.setText(getString(R.string.login_register));

        this.checkLayout.setVisibility(View.VISIBLE);
        this.discountLayout.setVisibility(View.GONE);
        this.unpayRedPoint.setVisibility(View.GONE);
    }

    private void showUserInfo() {
        // Requires userInfo to be set. A null or empty nickname shows the fragment_mine_no_name
        // text instead.
        this.avatarView.setImageURI(userInfo.face, false);
        if (TextUtils.isEmpty(userInfo.nickname)) {
            this.userNameView.setText(getString(R.string.fragment_mine_no_name));
        } else {
            this.userNameView.setText(userInfo.nickname);
        }

        this.checkLayout.setVisibility(View.GONE);
        this.discountLayout.setVisibility(View.VISIBLE);

        this.miliView.setText(userInfo.total_points);
        this.couponView.setText(userInfo.total_coupons);
    }

    @Override
    public void loadData() {
        // Delegates to onLazyLoad, which does nothing, so the actual loading runs from onResume
        // and account events.
        onLazyLoad();
    }

    private void loadUserData() {
        // The two requests are independent: neither callback waits for the other, and either may
        // finish first.
        TourApi.getUserProfile(new ApiCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                super.onSuccess(userInfo);
                userLoaded = true;
                if (userInfo != null) {
                    // The profile is stored in the session store before the views are updated.
                    UserSessionStore.saveUserInfo(userInfo);
                    MineFragment.this.userInfo = userInfo;
                    showUserInfo();
                    // 保存用户是否有过消费的状态
                    boolean gradeStatus = "new_notpay".equals(MineFragment.this.userInfo.grade);
                    EventBus.getDefault().post(new PayStatusEvent(gradeStatus));
                    Prefs.putBoolean("pay_status", !gradeStatus);
                }
            }

            @Override
            public void onFailure(HttpException ex) {
                // "700": not logged in, stop loading automatically
                if (ex.getStatus().equals("700")) {
                    // Only status 700 clears autoLoad; other failures leave the header unchanged
                    // and onResume keeps retrying.
                    autoLoad = false;
                }
            }
        });
        TourApi.getUserStatus(new ApiCallback<UserStatus>() {
            @Override
            public void onSuccess(UserStatus userStatus) {
                super.onSuccess(userStatus);
                if (userStatus != null) {
                    // A dot shows only when its section is present and is_read is false, and a
                    // missing section hides it. A null userStatus leaves both dots as they were.
                    if (userStatus.coupon != null && !userStatus.coupon.is_read) {
                        couponRedPoint.setVisibility(View.VISIBLE);
                    } else {
                        couponRedPoint.setVisibility(View.GONE);
                    }
                    if (userStatus.unpay != null && !userStatus.unpay.is_read) {
                        unpayRedPoint.setVisibility(View.VISIBLE);
                    } else {
                        unpayRedPoint.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(HttpException ex) {
            }
        });
    }

    /**
     * Sends the section name, such as "coupon", to updateUserStatus. Both outcomes are ignored and
     * no view is touched.
     */
    private void markRead(String target) {
        TourApi.updateUserStatus(target, new ApiCallback<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
            }

            @Override
            public void onFailure(HttpException ex) {
            }
        });
    }

    @Override
    public void onResume() {
        // onPageStart here pairs with onPageEnd in onPause. While autoLoad holds, each resume with
        // a session reloads profile and status; each resume without one resets the header.
        super.onResume();
        MobclickAgent.onPageStart("MinePage");
        if (UserSessionStore.isLoggedIn()) {
            if (autoLoad) {
                loadUserData();

            }
        } else {
            showLoggedOut();

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MinePage");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check skips unregistering when the fragment is not subscribed.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
}
