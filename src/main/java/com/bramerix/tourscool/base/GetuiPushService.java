package com.bramerix.tourscool.base;

import com.igexin.sdk.PushService;

/**
 * The service that hosts Getui's push connection (given to PushManager.initialize).
 */
public class GetuiPushService extends PushService {
}
