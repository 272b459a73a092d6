/*
 * Copies Robolectric's running-service list into an ArrayList, with the same entries in the same
 * order.
 */
package com.bramerix.tourscool.testing;

import android.app.ActivityManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * Host stand-in (Robolectric): ActivityManager.getRunningServices. On a device the list comes
 * through the binder as an ArrayList, which unnamed.ServiceUtils casts to; Robolectric's shadow
 * hands out a CopyOnWriteArrayList. Hand out the same services in an ArrayList.
 */
@Implements(ActivityManager.class)
public class ShadowRunningServicesList extends ShadowActivityManager {

    @Implementation
    @Override
    protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
        return new ArrayList<>(super.getRunningServices(maxNum));
    }
}
