/*
 * WeChat starts this screen with the result in its intent. IWXAPI parses the intent and calls back
 * onResp, which passes the response to WechatPayHelper and closes the screen.
 */
package com.bramerix.tourscool.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import unnamed.WechatPayHelper;

/**
 * The screen WeChat starts with its answer to a pay request (the open SDK names it
 * "<package>.wxapi.WXPayEntryActivity"): it hands the answer on to WechatPayHelper and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created for each new instance, and used again by onNewIntent if WeChat reuses the
        // screen.
        api = WXAPIFactory.createWXAPI(this, WechatPayHelper.appId());
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when the screen is reused for a later answer.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WechatPayHelper.handle(resp);
        // The screen closes after each answer, so it does not stay on the user's back stack.
        finish();
    }
}
