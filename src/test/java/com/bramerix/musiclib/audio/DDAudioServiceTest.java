package com.bramerix.musiclib.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Looper;

import com.bramerix.musiclib.entry.Music;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.MusicServiceClient;

@RunWith(RobolectricTestRunner.class)
public class DDAudioServiceTest {

    private final List<String> events = new ArrayList<>();

    @Test
    public void boundServicePlaysPausesSeeksMovesOnAndStops() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName name = new ComponentName(app, DDAudioService.class);
        DDAudioService service = Robolectric.setupService(DDAudioService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(null));
        app.registerReceiver(new Recorder(), new IntentFilter("com.bramerix.musiclib.receiver"));
        ArrayList<Music> playlist = new ArrayList<>(Arrays.asList(track("1"), track("2")));

        MusicServiceClient client = MusicServiceClient.getInstance(app);
        client.bindService(null);
        idle(0);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = name;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));

        client.setPlaylist(playlist);
        client.playAt(0);
        idle(0);
        assertTrue(client.isPlaying());
        assertEquals("1", client.getCurrentMusicId());
        assertEquals(5000, client.getDuration());

        client.pause();
        client.seekTo(4000);
        idle(0);
        assertFalse(client.isPlaying());
        assertEquals(4000, client.getCurrentPosition());

        // Track 1 from 4 s ends a second later and the service moves on to track 2.
        client.playRange(0, 4000);
        idle(2000);
        assertEquals("2", client.getCurrentMusicId());
        assertTrue(client.isPlaying());

        client.stop();
        idle(0);
        assertFalse(client.isPlaying());
        assertEquals(0, client.getCurrentPosition());
        assertEquals(Arrays.asList("prepared 0 1", "start 0 1", "pause 0 1", "prepared 0 1",
                "start 0 1", "complete 0 1", "next 1 2", "prepared 1 2", "start 1 2", "state false"), events);
    }

    private static Music track(String id) {
        Music music = new Music();
        music.setMusicId(id);
        music.setUrl("http://voice.test/" + id + ".mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music.getUrl()),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        return music;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private class Recorder extends DDSingleAudioBroadCastReceiver {
        private void log(String what, int pos, Music music) {
            events.add(what + " " + pos + " " + music.getMusicId());
        }

        @Override public void onPlayStateChanged(boolean isPlaying) { events.add("state " + isPlaying); }
        @Override public void onMusicStart(int pos, Music music) { log("start", pos, music); }
        @Override public void onMusicStartWithState(int pos, Music music, boolean isLast) { log("next", pos, music); }
        @Override public void onMusicPause(int pos, Music music) { log("pause", pos, music); }
        @Override public void onMusicComplete(int pos, Music music) { log("complete", pos, music); }
        @Override public void onMusicError(int pos, Music music) { log("error", pos, music); }
        @Override public void onMusicPrepared(int pos, Music music) { log("prepared", pos, music); }
    }
}
