/*
 * pay stores this helper and the app id in statics, builds a PayReq from the order's fields and
 * sends it. The answer arrives later in the static handle method, which looks up the stored
 * helper. Only one payment is tracked at a time.
 */
package unnamed;

import android.app.Activity;

import com.bramerix.tourscool.base.wxpay.WxInfo;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Pays a WeChat prepay order (WxInfo, as the server answers it) through the WeChat open SDK. WeChat
 * hands its answer to the app's wxapi.WXPayEntryActivity, which passes it on here (handle), to the
 * callback of the helper that paid last: 0 paid, -2 cancelled by the user, any other code failed.
 */
public class WechatPayHelper {
    /**
     * Set by pay and cleared once an answer is passed on. A second pay before the answer arrives
     * replaces the first helper.
     */
    private static WechatPayHelper paying;
    private static String appId;

    private final Activity activity;
    private WechatPayCallback callback;

    private WechatPayHelper(Activity activity) {
        this.activity = activity;
    }

    public static WechatPayHelper create(Activity activity) {
        return new WechatPayHelper(activity);
    }

    public void setCallback(WechatPayCallback callback) {
        this.callback = callback;
    }

    /** The WeChat app id of the last payment, which the entry activity answers under. */
    public static String appId() {
        return appId;
    }

    /** Sends the pay request to WeChat; its answer comes back through handle. */
    public void pay(WxInfo wxInfo) {
        // Both statics are set before the request goes out, so they are in place whenever the
        // answer arrives.
        appId = wxInfo.appid;
        paying = this;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, wxInfo.appid);
        api.registerApp(wxInfo.appid);
        PayReq request = new PayReq();
        request.appId = wxInfo.appid;
        request.partnerId = wxInfo.partnerid;
        request.prepayId = wxInfo.prepayid;
        request.packageValue = wxInfo.packageValue;
        request.nonceStr = wxInfo.noncestr;
        request.timeStamp = wxInfo.timestamp;
        request.sign = wxInfo.sign;
        api.sendReq(request);
    }

    /** Hands WeChat's answer to a pay request on to the callback of the helper that paid. */
    public static void handle(BaseResp resp) {
        WechatPayHelper helper = paying;
        // Answers of another type, or with no one to tell, return early and leave the pending
        // helper in place.
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX || helper == null || helper.callback == null) {
            return;
        }
        // Cleared before the callback runs, so a repeated answer is dropped and the callback may
        // start a new payment.
        paying = null;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            helper.callback.onSuccess(resp);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            helper.callback.onUserCancel(resp);
        } else {
            helper.callback.onFailure(resp);
        }
    }

    public interface WechatPayCallback {
        void onSuccess(BaseResp resp);

        void onFailure(BaseResp resp);

        void onUserCancel(BaseResp resp);
    }
}
