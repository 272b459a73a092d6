/*
 * Stand-in for the unserved Getui push SDK's com.igexin.sdk.PushManager: getInstance, initialize
 * and registerPushIntentService, the members this app calls. A plain stand-in: it connects to no
 * push server, so no message ever arrives through it.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Class<? extends PushService> pushService) {
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentService) {
    }
}
