/*
 * Stand-in for GSYVideoPlayer's OrientationUtils (com.shuyu.gsyvideoplayer, not served): no sensor
 * is read. resolveByClick turns the screen to landscape (getIsLand 1) or back to portrait (0);
 * backToProtVideo turns it back to portrait.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class OrientationUtils {
    private final Activity activity;
    private int isLand;

    public OrientationUtils(Activity activity, GSYVideoPlayer player) {
        this.activity = activity;
    }

    /** The sensor is not read here, so there is nothing to switch. */
    public void setEnable(boolean enable) {
    }

    public int getIsLand() {
        return isLand;
    }

    public void resolveByClick() {
        isLand = isLand == 1 ? 0 : 1;
        activity.setRequestedOrientation(isLand == 1 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public int backToProtVideo() {
        if (isLand > 0) {
            isLand = 0;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        return 0;
    }

    /**
     * Empty here because no orientation listener was started. The library stops its orientation
     * listener here.
     */
    public void releaseListener() {
    }
}
