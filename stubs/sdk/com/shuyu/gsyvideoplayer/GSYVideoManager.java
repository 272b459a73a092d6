/*
 * Stand-in for the unserved video player library GSYVideoPlayer (com.shuyu.gsyvideoplayer): a
 * video renderer, so nothing is decoded or drawn. The manager keeps the mute setting and knows the
 * player that is in full screen; backFromWindowFull leaves full screen for that player's screen.
 */
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();
    static GSYVideoPlayer fullWindowPlayer;
    private boolean needMute;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** Leaves full screen when a player of this context is in it; says whether one was. */
    public static boolean backFromWindowFull(Context context) {
        if (fullWindowPlayer == null || fullWindowPlayer.getContext() != context) {
            return false;
        }
        GSYVideoPlayer player = fullWindowPlayer;
        fullWindowPlayer = null;
        player.clearFullscreen();
        return true;
    }

    public static void setFullWindowPlayer(GSYVideoPlayer player) {
        fullWindowPlayer = player;
    }

    public boolean isNeedMute() {
        return needMute;
    }

    public void setNeedMute(boolean needMute) {
        // Nothing here reads this flag. In GSYVideoPlayer it mutes the sound of the playing video.
        this.needMute = needMute;
    }
}
