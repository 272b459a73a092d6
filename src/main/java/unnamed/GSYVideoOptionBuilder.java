package unnamed;

/**
 * The app's name for the video player's option builder (GSYVideoPlayer's GSYVideoOptionBuilder).
 */
public class GSYVideoOptionBuilder extends com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder {
}
