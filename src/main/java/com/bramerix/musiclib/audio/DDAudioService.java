/*
 * Plays a playlist of Music entries with one long-lived MediaPlayer, driven by AudioService binder
 * calls from a bound client. Each play request resets the player, sets the track's source and
 * prepares it asynchronously; onPrepared then seeks and starts. onCompletion advances to the next
 * or a random track, and onError resets the player. Every state change is broadcast to this app
 * with a "commend" code, the playlist index and the current Music.
 */
package com.bramerix.musiclib.audio;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.bramerix.musiclib.entry.Music;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.AudioService;
import unnamed.ServiceUtils;

/**
 * The music service: plays the playlist handed over its AudioService binder with one MediaPlayer
 * and tells each change by the broadcast that DDSingleAudioBroadCastReceiver reads.
 */
public class DDAudioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Replaced wholesale by setPlaylist; index points into this list.
     */
    private final List<Music> playlist = new ArrayList<Music>();
    private final Random random = new Random();
    private MediaPlayer player;
    /**
     * -1 means no track has been chosen, so current() returns null.
     */
    private int index = -1;
    /**
     * Kept across the asynchronous prepare, because the seek can only happen in onPrepared.
     */
    private int startMsec;
    /**
     * False from each reset until onPrepared. While false, seekTo does nothing and position and
     * duration report 0, so an unprepared player is never queried.
     */
    private boolean prepared;
    private boolean repeat;
    private boolean shuffle;

    private final AudioService.Stub binder = new AudioService.Stub() {
        @Override
        public void setPlaylist(List<Music> list) {
            // index is left unchanged, so afterwards current() names whatever track sits at that
            // position in the new list.
            playlist.clear();
            playlist.addAll(list);
        }

        @Override
        public void stop() {
            // reset returns the player to idle and drops its source. A later play call loads the
            // track again.
            player.reset();
            prepared = false;
            send(1010, "show_notify", false);
        }

        @Override
        public void pause() {
            // 1002 is sent only when playback actually paused.
            if (player.isPlaying()) {
                player.pause();
                send(1002);
            }
        }

        @Override
        public void seekTo(int msec) {
            if (prepared) {
                player.seekTo(msec);
            }
        }

        @Override
        public void playAt(int index) {
            play(index, 0);
        }

        @Override
        public void playFrom(int index, int msec) {
            play(index, msec);
        }

        @Override
        public void setRepeat(boolean repeat) {
            // Stored so that play can apply looping to each new track after reset. It is also
            // applied to the current player at once.
            DDAudioService.this.repeat = repeat;
            player.setLooping(repeat);
        }

        @Override
        public void setShuffle(boolean shuffle) {
            // Read only in onCompletion, when choosing the next track.
            DDAudioService.this.shuffle = shuffle;
        }

        @Override
        public String getCurrentMusicId() {
            Music music = current();
            return music == null ? null : music.getMusicId();
        }

        @Override
        public int getPosition() {
            return prepared ? player.getCurrentPosition() : 0;
        }

        @Override
        public int getDuration() {
            return prepared ? player.getDuration() : 0;
        }

        @Override
        public boolean isPlaying() {
            return player.isPlaying();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // One player serves every track and is released only in onDestroy.
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        player.release();
        super.onDestroy();
    }

    /**
     * Loads the track at position (its local file when there is one, else its url) and starts it
     * msec in once prepared. A position outside the playlist is ignored.
     */
    private void play(int position, int msec) {
        // An out-of-range position, including any position on an empty playlist, leaves the
        // current track and player untouched.
        if (position < 0 || position >= playlist.size()) {
            return;
        }
        index = position;
        startMsec = msec;
        prepared = false;
        Music music = playlist.get(position);
        // setDataSource is only valid on an idle MediaPlayer, so reset must come first.
        player.reset();
        try {
            // Uses the local path when ServiceUtils.isValidFile accepts it, and otherwise streams
            // from the url.
            player.setDataSource(ServiceUtils.isValidFile(music.getPath()) ? music.getPath() : music.getUrl());
            player.setLooping(repeat);
            // Returns at once; playback starts in onPrepared.
            player.prepareAsync();
        } catch (IOException e) {
            // A failed setDataSource reports error 1006 and leaves prepared false.
            send(1006);
        }
    }

    private Music current() {
        return index >= 0 && index < playlist.size() ? playlist.get(index) : null;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        send(1100);
        // A start of 0 skips the seek.
        if (startMsec > 0) {
            mp.seekTo(startMsec);
        }
        mp.start();
        send(1001);
    }

    /**
     * Moves on by itself to the next track (a random other one when shuffling) and tells it as
     * 1003; after the last track only 1000 is sent. A repeated track loops and never completes.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Example with 5 tracks, index 2 and shuffle on: nextInt(4) gives 0 to 3, so next is (3 +
        // r) % 5, one of 3, 4, 0 or 1, and never 2. Without shuffle, next is index + 1, and that
        // equals the size after the last track.
        send(1000);
        int next = index + 1;
        if (shuffle && playlist.size() > 1) {
            next = (index + 1 + random.nextInt(playlist.size() - 1)) % playlist.size();
        }
        if (next < playlist.size()) {
            play(next, 0);
            // Sent after play has switched index, so the broadcast carries the new position and
            // track.
            send(1003);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not follow it with
        // onCompletion and auto-advance.
        prepared = false;
        send(1006);
        player.reset();
        return true;
    }

    private void send(int commend) {
        // Automatic events are flagged with is_manual false.
        send(commend, "is_manual", false);
    }

    /**
     * "commend": 1000 complete, 1001 start, 1002 pause, 1003 next, 1006 error, 1010 play state,
     * 1100 prepared; with the track's "position" and "current_music".
     */
    private void send(int commend, String flag, boolean value) {
        Intent intent = new Intent("com.bramerix.musiclib.receiver");
        // Restricts delivery to receivers inside this app's own package.
        intent.setPackage(getPackageName());
        intent.putExtra("commend", commend);
        intent.putExtra("position", index);
        // Null when no valid track is selected.
        intent.putExtra("current_music", current());
        intent.putExtra(flag, value);
        sendBroadcast(intent);
    }
}
