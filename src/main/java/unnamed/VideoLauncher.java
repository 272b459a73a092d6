/*
 * startVideoActivity puts the video address under EXTRA_VIDEO. It gives the cover, and later the
 * new screen's player, the same transition name; that shared name is how the scene transition
 * pairs them. VideoActivity reads the extra in onCreate and hands it to the player. It forwards
 * pause, resume and destroy to the player so playback follows the screen's lifecycle.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;

import com.bramerix.tourscool.activity.PhotoAlbumActivity;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Plays an album's video: startVideoActivity opens VideoActivity, a full screen GSY player of the
 * video, growing out of the tapped cover image (a shared-element transition).
 */
public class VideoLauncher {
    static final String EXTRA_VIDEO = "video";
    private static final String SHARED_COVER = "video_cover";

    public static void startVideoActivity(PhotoAlbumActivity activity, ImageView sharedView, String image, String video) {
        Intent intent = new Intent(activity, VideoActivity.class);
        intent.putExtra(EXTRA_VIDEO, video);
        ViewCompat.setTransitionName(sharedView, SHARED_COVER);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedView, SHARED_COVER);
        activity.startActivity(intent, options.toBundle());
    }

    /** The video screen: the player fills it and starts at once; back or the player's back button closes it. */
    public static class VideoActivity extends Activity {
        private StandardGSYVideoPlayer player;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            player = new StandardGSYVideoPlayer(this);
            // Without the matching name the transition has nothing to grow into.
            ViewCompat.setTransitionName(player, SHARED_COVER);
            setContentView(player);
            // The back button is checked for null before a listener is attached; finish closes
            // only this screen.
            if (player.getBackButton() != null) {
                player.getBackButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
            player.setUp(getIntent().getStringExtra(EXTRA_VIDEO), false, "");
            player.startPlayLogic();
        }

        @Override
        protected void onPause() {
            super.onPause();
            // Pausing along with the screen keeps sound from going on behind another screen;
            // onResume picks playback up again.
            player.onVideoPause();
        }

        @Override
        protected void onResume() {
            super.onResume();
            player.onVideoResume();
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // release frees the player's resources once the screen is gone. player is always set
            // by then, because onCreate runs first.
            player.release();
        }
    }
}
