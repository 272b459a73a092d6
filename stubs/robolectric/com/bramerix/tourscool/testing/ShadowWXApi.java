package com.bramerix.tourscool.testing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Payment-service stand-in (Robolectric, switched on by a test's @Config): the WeChat app is not
 * on this device, so the served open SDK cannot pay. A pay request is answered as WeChat answers
 * it, by starting the app's "wxapi.WXPayEntryActivity" with the PayResp in its extras, and
 * handleIntent hands that answer to the handler. The answer is "cancelled" (-2) unless a test's
 * own call (payNext) set the next one to paid (0); that answer is used once.
 */
@Implements(className = "com.tencent.mm.opensdk.openapi.BaseWXApiImplV10", isInAndroidSdk = false)
public class ShadowWXApi {
    private static boolean paidNext;
    private Context context;

    /** The next payment is paid. */
    public static synchronized void payNext() {
        paidNext = true;
    }

    @Resetter
    public static synchronized void reset() {
        paidNext = false;
    }

    @Implementation
    protected void __constructor__(Context context, String appId, boolean checkSignature) {
        this.context = context;
    }

    @Implementation
    protected boolean registerApp(String appId) {
        return true;
    }

    @Implementation
    protected boolean sendReq(BaseReq request) {
        if (!(request instanceof PayReq)) {
            return false;
        }
        boolean paid;
        synchronized (ShadowWXApi.class) {
            paid = paidNext;
            paidNext = false;
        }
        PayResp answer = new PayResp();
        answer.errCode = paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
        answer.prepayId = ((PayReq) request).prepayId;
        Bundle extras = new Bundle();
        answer.toBundle(extras);
        String app = context.getPackageName();
        context.startActivity(new Intent().setComponent(new ComponentName(app, app + ".wxapi.WXPayEntryActivity"))
                .putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    @Implementation
    protected boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent.getIntExtra("_wxapi_command_type", 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return false;
        }
        handler.onResp(new PayResp(intent.getExtras()));
        return true;
    }
}
