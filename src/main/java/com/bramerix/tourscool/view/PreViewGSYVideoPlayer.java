/*
 * The superclass inflates the layout named by getLayoutId; the constructors then look up the three
 * extra buttons in it. The back and finish buttons get no behaviour here: callers fetch them with
 * the getters and set their own. Mute is held by GSYVideoManager's shared instance, so it applies
 * across players and the image is always read from it.
 */
package com.bramerix.tourscool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bramerix.tourscool.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

/**
 * The tour detail's preview player over the banner: the standard player with a back button (leave
 * the screen), a finish button (close the player) and a mute button, whose image shows whether the
 * sound is off.
 */
public class PreViewGSYVideoPlayer extends StandardGSYVideoPlayer {
    private View videoBack;
    private View videoFinish;
    private ImageView muteImage;

    public PreViewGSYVideoPlayer(Context context) {
        super(context);
        initViews();
    }

    public PreViewGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Runs after the superclass constructor has inflated the layout, so the ids can be found.
     */
    private void initViews() {
        videoBack = findViewById(R.id.iv_video_back);
        videoFinish = findViewById(R.id.iv_video_finish);
        muteImage = (ImageView) findViewById(R.id.iv_video_mute);
        muteImage.setOnClickListener(v -> {
            // Flips the shared mute setting, then redraws the image from that setting rather than
            // from a local flag.
            GSYVideoManager.instance().setNeedMute(!GSYVideoManager.instance().isNeedMute());
            setMuteImage();
        });
        // The first image follows the current setting, which an earlier player may already have
        // muted.
        setMuteImage();
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_preview;
    }

    /**
     * Only the playing state counts, so paused, preparing or buffering all return false.
     */
    public boolean isPlaying() {
        return getCurrentState() == CURRENT_STATE_PLAYING;
    }

    public View getVideoBack() {
        return videoBack;
    }

    public View getVideoFinish() {
        return videoFinish;
    }

    /** Shows the mute image for the current sound setting. */
    public void setMuteImage() {
        muteImage.setImageResource(GSYVideoManager.instance().isNeedMute() ? R.drawable.video_ic_mute
                : R.drawable.video_ic_sound);
    }
}
