/*
 * Turns each pass-through push into a notification, and drops messages that carry no alert.
 */
package com.bramerix.tourscool.base;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.bramerix.tourscool.model.PushMsgModel;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

import unnamed.Notifier;

/**
 * Receives Getui's pass-through messages (on the SDK's worker thread). The payload is a
 * PushMsgModel in JSON; it is shown as a notification that opens the launcher, MainActivity,
 * with the message's urlPath.
 */
public class GetuiIntentService extends GTIntentService {

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // The payload bytes are decoded with the platform's default charset, then fastjson maps
        // the JSON onto PushMsgModel.
        PushMsgModel model = JSON.parseObject(new String(msg.getPayload()), PushMsgModel.class);
        // A payload without aps or an alert has no title or body to show, so nothing is posted.
        if (model == null || model.aps == null || model.aps.alert == null) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // CLEAR_TOP with SINGLE_TOP brings back a running launcher screen and closes the screens
        // above it, rather than stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("urlPath", model.urlPath);
        Notifier.showNotification(context, model.aps.alert.title, model.aps.alert.body, model.imageURL, intent);
    }
}
