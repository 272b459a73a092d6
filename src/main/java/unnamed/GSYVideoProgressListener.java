package unnamed;

/**
 * The app's name for the video player's progress listener (GSYVideoPlayer's
 * GSYVideoProgressListener): progress in percent, positions in milliseconds.
 */
public interface GSYVideoProgressListener extends com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener {
}
