/*
 * Decides, once a remote config arrives, whether the home screen shows a newcomer ad dialog or a
 * gift icon, and handles the dialog's buttons. loadAd stores the context, fetches the image and
 * link URLs, builds the dialog and then calls refreshAdVisibility, which reads the login state and
 * the stored refuseAd flag. The shared context is cast to MainActivity wherever it is used, so
 * loadAd must first have run with a MainActivity.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.bramerix.tourscool.activity.MainActivity;
import com.bramerix.tourscool.http.HttpException;

/**
 * @Description:
 * 首页广告跳转管理器
 */
public class AdPopupManager {
    /**
     * Set only by loadAd and null before that, so calling refreshAdVisibility earlier would throw
     * at the cast.
     */
    private Context context;
    private AdDialog adDialog;
    private boolean adEnabled = true;
    private String imageUrl;
    private String linkUrl;

    // 私有构造函数
    private AdPopupManager() {
    }

    // 获取单例
    public static AdPopupManager getInstance() {
        return InstanceHolder.instance;
    }

    // 静态内部类实现单例
    static class InstanceHolder {
        private static final AdPopupManager instance = new AdPopupManager();
    }

    /**
     * Unpaid logged-in users and logged-out users go through setAdVisibility and have the badge
     * hidden. Paid users only get the badge turned on, with no dialog and no change to the gift
     * icon.
     */
    public void refreshAdVisibility() {
        boolean refuseAdShow = Prefs.getBoolean("refuseAd", false);//是否点击了不在显示按钮
        if (UserSessionStore.isLoggedIn()) {
            if (UserSessionStore.isNewUserUnpaid()) {
                //已登录&未缴费显示
                setAdVisibility(refuseAdShow);
                ((MainActivity) context).setHomeBadgeVisibility(View.GONE);
            } else {
                //已登录&缴费后显示
                ((MainActivity) context).setHomeBadgeVisibility(View.VISIBLE);
            }
        } else {
            //未登录显示
            setAdVisibility(refuseAdShow);
            ((MainActivity) context).setHomeBadgeVisibility(View.GONE);
        }

    }
    /**
     * The argument is the stored refuse flag. True means the user refused, so only the gift icon
     * appears. False shows the dialog, if it has been built and is not already open, and hides the
     * icon.
     */
    private void setAdVisibility(boolean isShow){
        if (isShow) {
            ((MainActivity) context).setHomeGiftVisibility(View.VISIBLE);
        } else {
            showAdDialog();
            ((MainActivity) context).setHomeGiftVisibility(View.GONE);
        }
    }
    public void loadAd(final Context context) {
        this.context = context;
        TourApi.getCommentConfig(new ApiCallback<String>() {
            @Override
            public void onSuccess(String jsonStr) {
                super.onSuccess(jsonStr);
                // The config string is parsed once for each key, and a missing key gives null
                // rather than an exception.
                imageUrl = JSONObject.parseObject(jsonStr).getString("image_url");
                linkUrl = JSONObject.parseObject(jsonStr).getString("link_url");

                // Each successful load replaces any earlier dialog. It is built before
                // refreshAdVisibility so that showAdDialog has something to show.
                adDialog = new AdDialog(context);
                adDialog.setCanceledOnTouchOutside(false);
                 refreshAdVisibility();
            }

            // On failure nothing is built or refreshed, so the dialog stays null and showAdDialog
            // does nothing.
            @Override
            public void onError(HttpException e) {

            }
        });
    }

    public void showAdDialog() {
        if (adDialog != null && !adDialog.isShowing()) {
            adDialog.show();

            // Listeners are attached after show(), on every call that actually opens the dialog.
            // The offer and refuse handlers both dismiss it, which fires onAdDismiss.
            adDialog.getOfferView().setOnClickListener(this::openOffer);
            adDialog.getRefuseView().setOnClickListener(this::onRefuseClick);

            adDialog.setOnDismissListener(this::onAdDismiss);
        }
    }

    private void openOffer(View v) {
        dismissAdDialog();
        // The route gets the URLs from the last successful config load; either one may be null if
        // its key was missing.
        Router.getInstance().build("/web/newcomeroffer")
                .withString("url", linkUrl)
                .withString("imageUrl", imageUrl)
                .navigation();
    }

    private void onRefuseClick(View v) {
        // Once the flag is stored, refreshAdVisibility takes the gift-icon branch for logged-out
        // and unpaid users instead of opening the dialog again.
        dismissAdDialog();
        Prefs.putBoolean("refuseAd", true);//已弹出拒绝信息， 不在显示了
    }


    /**
     * Runs on any dismissal, the offer and refuse buttons included, and asks the home screen to
     * refresh.
     */
    private void onAdDismiss(DialogInterface dialog) {
        ((MainActivity) this.context).refreshHome();
    }

    public void dismissAdDialog() {
        if (adDialog != null && adDialog.isShowing()) {
            adDialog.dismiss();
        }
    }


    // getter/setter方法
    public boolean isAdEnabled() {
        return adEnabled;
    }

    public void setAdEnabled(boolean enabled) {
        this.adEnabled = enabled;
    }
}
