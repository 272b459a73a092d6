/*
 * Stand-in for GSYVideoPlayer's player view (com.shuyu.gsyvideoplayer, not served): a video
 * renderer, so no video is decoded or drawn and no progress is reported. It inflates its layout
 * (getLayoutId) and finds the full-screen and back buttons in it; it keeps the url and the play
 * state (startPlayLogic plays, onVideoPause/onVideoResume pause and go on, release stops), and
 * whether it is in full screen or in the small window. The full-screen and small players are this
 * same view.
 */
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.R;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;

public class GSYVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;

    protected String mUrl;
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected ImageView mFullscreenButton;
    protected View mBackButton;
    protected GSYVideoProgressListener mGSYVideoProgressListener;
    protected View.OnClickListener mBackFromFullScreenListener;
    protected int mEnlargeImageRes;
    protected int mShrinkImageRes;
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mSmall;

    public GSYVideoPlayer(Context context) {
        this(context, null);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, getLayoutId(), this);
        mFullscreenButton = (ImageView) findViewById(R.id.fullscreen);
        mBackButton = findViewById(R.id.back);
    }

    public int getLayoutId() {
        return R.layout.video_layout_standard;
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mCurrentState = CURRENT_STATE_NORMAL;
        return true;
    }

    /** Plays the url that was set; without one nothing starts. */
    public void startPlayLogic() {
        // Only the state changes here. No media is prepared and the progress listener is never
        // called, while the library's player starts loading and playing the url.
        if (mUrl != null) {
            mCurrentState = CURRENT_STATE_PLAYING;
        }
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public boolean isInPlayingState() {
        return mCurrentState != CURRENT_STATE_NORMAL;
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mCurrentState = CURRENT_STATE_PAUSE;
        }
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            mCurrentState = CURRENT_STATE_PLAYING;
        }
    }

    public void release() {
        mCurrentState = CURRENT_STATE_NORMAL;
    }

    public GSYVideoPlayer getCurrentPlayer() {
        return this;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public View getBackButton() {
        return mBackButton;
    }

    public void setEnlargeImageRes(int enlargeImageRes) {
        mEnlargeImageRes = enlargeImageRes;
        updateFullscreenImage();
    }

    public void setShrinkImageRes(int shrinkImageRes) {
        mShrinkImageRes = shrinkImageRes;
        updateFullscreenImage();
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mGSYVideoProgressListener = listener;
    }

    public void setBackFromFullScreenListener(View.OnClickListener listener) {
        mBackFromFullScreenListener = listener;
    }

    /** Goes full screen; the back button then calls the back-from-full-screen listener. */
    public GSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // Marks this same view as full screen and returns it. GSYVideoPlayer instead builds a new
        // player in the window and returns that one.
        mIfCurrentIsFullscreen = true;
        GSYVideoManager.setFullWindowPlayer(this);
        if (mBackButton != null) {
            mBackButton.setOnClickListener(v -> {
                if (mBackFromFullScreenListener != null) {
                    mBackFromFullScreenListener.onClick(v);
                }
            });
        }
        updateFullscreenImage();
        return this;
    }

    /** Called by GSYVideoManager.backFromWindowFull. */
    public void clearFullscreen() {
        mIfCurrentIsFullscreen = false;
        updateFullscreenImage();
    }

    public GSYVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        // Only the flag changes here and the view stays where it is. The library opens a separate
        // small floating player.
        mSmall = true;
        return this;
    }

    public void hideSmallVideo() {
        mSmall = false;
    }

    private void updateFullscreenImage() {
        int image = mIfCurrentIsFullscreen ? mShrinkImageRes : mEnlargeImageRes;
        if (mFullscreenButton != null && image != 0) {
            mFullscreenButton.setImageResource(image);
        }
    }
}
