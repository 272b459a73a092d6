/*
 * Payment-service stand-in for the tests (WeChat OpenSDK's com.tencent.mm.opensdk.openapi
 * .WXAPIFactory): the WeChat app is not on this device, so the served SDK cannot pay; this class
 * comes first on the tests' class path while the app keeps the served jar. Its IWXAPI answers a
 * pay request as WeChat does, by starting the app's "wxapi.WXPayEntryActivity" with the PayResp in
 * its extras, and handleIntent hands that answer to the handler. The answer is "cancelled" (-2)
 * unless a test's own call (payNext) set the next one to paid (0); that answer is used once.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.utils.ILog;

public class WXAPIFactory {
    private static boolean paidNext;

    private WXAPIFactory() {
    }

    /** The next payment is paid. */
    public static synchronized void payNext() {
        paidNext = true;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, true);
    }

    /**
     * appId and checkSignature are ignored, and every API this stub makes shares the one paidNext
     * answer.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean registerApp(String id, long flags) {
                return true;
            }

            @Override
            public void unregisterApp() {
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // Only pay answers are read; any other command gives false, whereas the real SDK
                // also hands other responses and requests to the handler.
                if (intent.getIntExtra("_wxapi_command_type", 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
                    return false;
                }
                handler.onResp(new PayResp(intent.getExtras()));
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public int getWXAppSupportAPI() {
                return 0;
            }

            @Override
            public boolean openWXApp() {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq request) {
                if (!(request instanceof PayReq)) {
                    return false;
                }
                boolean paid;
                synchronized (WXAPIFactory.class) {
                    paid = paidNext;
                    paidNext = false;
                }
                PayResp answer = new PayResp();
                answer.errCode = paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
                answer.prepayId = ((PayReq) request).prepayId;
                Bundle extras = new Bundle();
                answer.toBundle(extras);
                String app = context.getPackageName();
                // A PayReq always starts the app's pay entry activity directly, even though
                // isWXAppInstalled says false; without WeChat, the real SDK cannot deliver the
                // request.
                context.startActivity(new Intent().setComponent(new ComponentName(app, app + ".wxapi.WXPayEntryActivity"))
                        .putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

            @Override
            public boolean sendResp(BaseResp resp) {
                return false;
            }

            @Override
            public void detach() {
            }

            @Override
            public void setLogImpl(ILog log) {
            }
        };
    }
}
