package unnamed;

/**
 * The app's name for the video player's manager (GSYVideoPlayer's GSYVideoManager): its static
 * members, such as backFromWindowFull, are the library's.
 */
public class GSYVideoManager extends com.shuyu.gsyvideoplayer.GSYVideoManager {
}
