/*
 * Stand-in for GSYVideoPlayer's option builder (com.shuyu.gsyvideoplayer, not served): gathers the
 * url and hands it to the player in build. The other options steer rotation, gestures and full
 * screen animation of a real renderer, which the stand-in player has not, so they are taken and
 * dropped.
 */
package com.shuyu.gsyvideoplayer.builder;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class GSYVideoOptionBuilder {
    protected String mUrl;
    protected boolean mCacheWithPlay;

    public GSYVideoOptionBuilder setUrl(String url) {
        mUrl = url;
        return this;
    }

    public GSYVideoOptionBuilder setCacheWithPlay(boolean cacheWithPlay) {
        mCacheWithPlay = cacheWithPlay;
        return this;
    }

    /**
     * This and the other option setters below ignore their argument. In GSYVideoPlayer they set
     * rotation, touch gestures, the landscape lock and the full-screen animation.
     */
    public GSYVideoOptionBuilder setRotateWithSystem(boolean rotateWithSystem) {
        return this;
    }

    public GSYVideoOptionBuilder setIsTouchWiget(boolean isTouchWiget) {
        return this;
    }

    public GSYVideoOptionBuilder setRotateViewAuto(boolean rotateViewAuto) {
        return this;
    }

    public GSYVideoOptionBuilder setLockLand(boolean lockLand) {
        return this;
    }

    public GSYVideoOptionBuilder setShowFullAnimation(boolean showFullAnimation) {
        return this;
    }

    public GSYVideoOptionBuilder setNeedLockFull(boolean needLockFull) {
        return this;
    }

    public void build(GSYVideoPlayer player) {
        player.setUp(mUrl, mCacheWithPlay, "");
    }
}
