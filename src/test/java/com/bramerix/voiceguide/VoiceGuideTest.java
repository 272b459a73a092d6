package com.bramerix.voiceguide;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bramerix.musiclib.audio.DDAudioService;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.server.StandInServer;
import com.bramerix.tourscool.testing.AppLaunch;
import com.bramerix.tourscool.testing.ServerHarness;
import com.bramerix.tourscool.testing.WavMediaInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.MusicServiceClient;
import unnamed.UserSessionStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The voice guide's jobs, each from the screen the user starts it on, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class VoiceGuideTest {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        ServerHarness.start();
        UserSessionStore.clearToken();
        AppLaunch.ready();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void theRegionListOpensTheScenicAreasOfAPlace() {
        VoiceGuideMainActivity main = open(VoiceGuideMainActivity.class, new Intent());
        RecyclerView regions = main.findViewById(R.id.rv_home);
        ServerHarness.runUntil(() -> regions.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, regions.getAdapter().getItemCount());
        RecyclerView head = regions.getChildAt(0).findViewById(R.id.rv_item);
        assertEquals("New York", ((TextView) head.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());

        head.getChildAt(1).performClick();
        Intent areasIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("11", areasIntent.getStringExtra("city_id"));
        VoiceGuideAreaActivity areas = open(VoiceGuideAreaActivity.class, areasIntent);
        assertEquals("New York" + areas.getString(R.string.voice_guide),
                ((TextView) areas.findViewById(R.id.title)).getText().toString());
        RecyclerView list = recyclerIn(areas.findViewById(R.id.refreshLayout));
        ServerHarness.runUntil(() -> list.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Central Park", ((TextView) list.getChildAt(0).findViewById(R.id.tv_scenic_name)).getText().toString());
        assertEquals("The Met", ((TextView) list.getChildAt(1).findViewById(R.id.tv_scenic_name)).getText().toString());
    }

    @Test
    public void anErrorReportIsStoredAndAnEmptyOneIsRefused() {
        ServerHarness.logIn("ann@example.com", "secret1");
        VoiceErrorCorrectActivity report = open(VoiceErrorCorrectActivity.class, new Intent().putExtra("voiceId", "7000"));
        report.findViewById(R.id.tv_error_commit).performClick();
        assertEquals(report.getString(R.string.voice_error_submit_tip), ShadowToast.getTextOfLatestToast());

        ((CheckBox) report.findViewById(R.id.cb_voice_error)).setChecked(true);
        ((CheckBox) report.findViewById(R.id.cb_other_error)).setChecked(true);
        ((EditText) report.findViewById(R.id.et_message)).setText("The bridge is named wrong");
        report.findViewById(R.id.tv_error_commit).performClick();
        ServerHarness.runUntil(report::isFinishing);
        JSONArray reports = serverData().getJSONArray("voice_reports");
        JSONObject stored = reports.getJSONObject(reports.size() - 1);
        assertEquals("7000", stored.getString("voice_id"));
        assertEquals("2,3", stored.getString("type"));
        assertEquals("The bridge is named wrong", stored.getString("content"));
        assertEquals("1001", stored.getString("customer_id"));
    }

    @Test
    public void thePlayerPlaysPausesAndSkipsTheRecordings() {
        runAudioService();
        VoiceGuidePlayActivity player = open(VoiceGuidePlayActivity.class,
                new Intent().putExtra("tourCityId", "501").putExtra("languageId", "3"));
        RecyclerView list = recyclerIn(player.findViewById(R.id.refreshLayout));
        ServerHarness.runUntil(() -> list.getAdapter().getItemCount() == 4);
        shadowOf(Looper.getMainLooper()).idle();
        MusicServiceClient audio = MusicServiceClient.getInstance(player);

        list.getChildAt(0).performClick();
        ServerHarness.runUntil(audio::isPlaying);
        assertEquals("5011", audio.getCurrentMusicId());
        assertIcon(R.mipmap.icon_list_audio_pause, list.getChildAt(0));

        list.getChildAt(0).performClick();
        assertFalse(audio.isPlaying());
        assertIcon(R.mipmap.icon_list_audio_play, list.getChildAt(0));

        list.getChildAt(1).performClick();
        ServerHarness.runUntil(audio::isPlaying);
        assertEquals("5012", audio.getCurrentMusicId());
        shadowOf(Looper.getMainLooper()).idle();
        assertIcon(R.mipmap.icon_list_audio_play, list.getChildAt(0));
        assertIcon(R.mipmap.icon_list_audio_pause, list.getChildAt(1));
    }

    /**
     * Host gap: Robolectric runs no service for a bindService and lists none as running. As on a
     * device, the app's audio service is created, answers the app's binding and is listed as
     * running; WavMediaInfo lets its MediaPlayer play the server's recordings.
     */
    private static void runAudioService() {
        WavMediaInfo.install();
        Application app = RuntimeEnvironment.getApplication();
        ComponentName name = new ComponentName(app, DDAudioService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(name, Robolectric.setupService(DDAudioService.class).onBind(null));
        MusicServiceClient.getInstance(app).bindService(null);
        shadowOf(Looper.getMainLooper()).idle();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = name;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
    }

    private static void assertIcon(int icon, View row) {
        assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.iv_play)).getDrawable()).getCreatedFromResId());
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup();
        opened.add(controller);
        return controller.get();
    }

    private static RecyclerView recyclerIn(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = recyclerIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** What the stand-in server holds. */
    private static JSONObject serverData() {
        return ReflectionHelpers.getField(ReflectionHelpers.getStaticField(StandInServer.class, "running"), "data");
    }
}
