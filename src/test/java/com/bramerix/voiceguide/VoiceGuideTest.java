/*
 * Robolectric tests run the voice guide's screens end to end: the region and scenic area lists,
 * the map with its spot markers and route line, spot playback through the app's audio service,
 * package downloads, error reports and the audio list player. setUp clears the download library's
 * and the database holder's static singletons so that each test opens its own. Tests that play
 * audio first call runAudioService, which binds the audio service as a device would. openMap and
 * openPlayer open a screen and wait for its markers or rows. places turns markers and polyline
 * points into "latitude,longitude" strings to compare with the four place constants. serverData
 * and spot read the StandInServer's JSON state back to check what it stored.
 */
package com.bramerix.voiceguide;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener2;
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher;
import unnamed.DaoHolder;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.bramerix.musiclib.audio.DDAudioService;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.server.StandInServer;
import com.bramerix.tourscool.testing.AppLaunch;
import com.bramerix.tourscool.testing.ServerHarness;
import com.bramerix.tourscool.testing.WavMediaInfo;
import com.liulishuo.okdownload.OkDownloadProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.MusicServiceClient;
import unnamed.PackageFile;
import unnamed.TaskListBuilder;
import unnamed.VoiceGuidePackage;
import unnamed.VoiceGuideTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The voice guide's jobs, each from the screen the user starts it on, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class VoiceGuideTest {
    /**
     * These are the spots of area 501 in the form places() gives them. The map shows all four, and
     * the default route joins Bethesda, Bow Bridge and the castle.
     */
    private static final String BETHESDA = "40.774,-73.971";
    private static final String BOW_BRIDGE = "40.776,-73.9695";
    private static final String STRAWBERRY = "40.778,-73.968";
    private static final String CASTLE = "40.78,-73.9665";

    @Rule
    public final TestRule app = AppLaunch.rule();

    @Before
    public void setUp() {
        // The download store and its database stay open in static fields from an earlier test's
        // application, whose files Robolectric has since removed: each test opens its own.
        ReflectionHelpers.setStaticField(OkDownload.class, "singleton", null);
        ReflectionHelpers.setStaticField(DaoHolder.class, "daoMaster", null);
        ReflectionHelpers.setStaticField(DaoHolder.class, "session", null);
        // ready runs only after the static fields are cleared, so the download store and database
        // are opened afresh.
        AppLaunch.ready();
    }

    @Test
    public void theRegionListOpensTheScenicAreasOfAPlace() {
        VoiceGuideMainActivity main = AppLaunch.open(VoiceGuideMainActivity.class, new Intent());
        RecyclerView regions = main.findViewById(R.id.rv_home);
        // The wait is on the adapter being set at all. Idling then lays out its rows before they
        // are counted.
        ServerHarness.runUntil(() -> regions.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, regions.getAdapter().getItemCount());
        // Row 0 holds a nested list of places. That list's child 1 is New York, whose click passes
        // city id 11.
        RecyclerView head = regions.getChildAt(0).findViewById(R.id.rv_item);
        assertEquals("New York", ((TextView) head.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());

        head.getChildAt(1).performClick();
        Intent areasIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("11", areasIntent.getStringExtra("city_id"));
        VoiceGuideAreaActivity areas = AppLaunch.open(VoiceGuideAreaActivity.class, areasIntent);
        assertEquals("New York" + areas.getString(R.string.voice_guide),
                ((TextView) areas.findViewById(R.id.title)).getText().toString());
        RecyclerView list = AppLaunch.recycler(areas.findViewById(R.id.refreshLayout));
        ServerHarness.runUntil(() -> list.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Central Park", ((TextView) list.getChildAt(0).findViewById(R.id.tv_scenic_name)).getText().toString());
        assertEquals("The Met", ((TextView) list.getChildAt(1).findViewById(R.id.tv_scenic_name)).getText().toString());

        list.getChildAt(0).performClick();
        // The area click asks for permissions. The test grants exactly those and calls
        // onRequestPermissionsResult with a new int array, whose zeros equal PERMISSION_GRANTED,
        // after which the map screen is started.
        String[] asked = shadowOf(areas).getLastRequestedPermission().requestedPermissions;
        shadowOf(areas).grantPermissions(asked);
        areas.onRequestPermissionsResult(0, asked, new int[asked.length]);
        Intent mapIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VoiceGuideMapActivity.class.getName(), mapIntent.getComponent().getClassName());
        // The area's id, 501, is passed to the map as tour_city_id.
        assertEquals("501", mapIntent.getStringExtra("tour_city_id"));
    }

    @Test
    public void aPlaceWithoutScenicAreasShowsTheEmptyView() {
        VoiceGuideAreaActivity areas = AppLaunch.open(VoiceGuideAreaActivity.class, new Intent().putExtra("zone_id", "99").putExtra("title", "Alaska"));
        ServerHarness.runUntil(() -> areas.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        // An area with no scenic areas hides the refresh layout and shows the empty view instead.
        assertEquals(View.GONE, areas.findViewById(R.id.refreshLayout).getVisibility());
    }

    @Test
    public void theMapPutsTheAreasSpotsAndTheChosenRouteOnTheMap() {
        VoiceGuideMapActivity map = openMap();
        AMap aMap = ((MapView) map.findViewById(R.id.map)).getMap();
        // The route's three spots come first among the markers, then Strawberry Fields, which is
        // off the route. The line joins the route's spots in order.
        assertEquals(Arrays.asList(BETHESDA, BOW_BRIDGE, CASTLE, STRAWBERRY), places(aMap.getMapScreenMarkers()));
        assertEquals(Arrays.asList(BETHESDA, BOW_BRIDGE, CASTLE), places(routeLine(map)));

        // iv_route opens a dialog listing the area's routes, in which row 1 is Quick walk.
        map.findViewById(R.id.iv_route).performClick();
        RecyclerView routes = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Quick walk", ((TextView) routes.getChildAt(1).findViewById(R.id.name)).getText().toString());
        // Picking Quick walk redraws the line through its two spots and rebuilds the markers with
        // that route's spots first.
        routes.getChildAt(1).performClick();
        assertEquals(Arrays.asList(BETHESDA, STRAWBERRY), places(routeLine(map)));
        assertEquals(Arrays.asList(BETHESDA, STRAWBERRY, BOW_BRIDGE, CASTLE), places(aMap.getMapScreenMarkers()));
    }

    @Test
    public void tappingASpotPlaysItsRecordingThroughTheAudioService() {
        runAudioService();
        VoiceGuideMapActivity map = openMap();
        // Marker 1 is Bow Bridge. It plays recording 7010, and the panel shows its name and a
        // listen count of 21.
        MusicServiceClient audio = tapSpot(map, 1);
        assertEquals("7010", audio.getCurrentMusicId());
        assertEquals(View.VISIBLE, map.findViewById(R.id.rl_voice_small).getVisibility());
        assertEquals("Bow Bridge", ((TextView) map.findViewById(R.id.tv_music_small_name)).getText().toString());
        assertEquals(String.format(map.getString(R.string.voice_guide_listen_count), "21"),
                ((TextView) map.findViewById(R.id.tv_play_count)).getText().toString());
        // The server's stored play_count for spot 5012 reaching 21 shows that the play was
        // reported; spot() finds it in serverData.
        ServerHarness.runUntil(() -> spot(5012).getIntValue("play_count") == 21);
    }

    @Test
    public void tappingASpotOffTheRoutePlaysItAndNamesIt() {
        runAudioService();
        VoiceGuideMapActivity map = openMap();
        // Marker 3 is Strawberry Fields, the one spot off the default route.
        assertEquals("7020", tapSpot(map, 3).getCurrentMusicId());
        assertEquals("Strawberry Fields", ((TextView) map.findViewById(R.id.tv_music_small_name)).getText().toString());
    }

    @Test
    public void spotsThatShareAPlaceEachPlayTheirOwnRecording() {
        runAudioService();
        // The Met's route names the Great Hall twice, and two spots off the route share the armoury.
        VoiceGuideMapActivity met = openMap("502", "The Met", 4);
        MusicServiceClient audio = tapSpot(met, 1);
        assertEquals("7510", audio.getCurrentMusicId());
        assertEquals("Temple of Dendur", ((TextView) met.findViewById(R.id.tv_music_small_name)).getText().toString());
        // Marker 3 is awaited on its own recording id, 7530, not the recording of the spot that
        // shares its place.
        met.onMarkerClick(((MapView) met.findViewById(R.id.map)).getMap().getMapScreenMarkers().get(3));
        ServerHarness.runUntil(() -> "7530".equals(audio.getCurrentMusicId()));
        // With no route every spot is shown: Boston Common's Frog Pond has a recording of its own.
        VoiceGuideMapActivity trail = openMap("503", "Freedom Trail", 3);
        // The Freedom Trail map has three markers, and marker 2 plays 8020.
        trail.onMarkerClick(((MapView) trail.findViewById(R.id.map)).getMap().getMapScreenMarkers().get(2));
        ServerHarness.runUntil(() -> "8020".equals(audio.getCurrentMusicId()));
    }

    @Test
    public void thePanelsNextPlaysTheRoutesNextSpotAndItsEndTheOneAfter() {
        runAudioService();
        VoiceGuideMapActivity map = openMap();
        // Marker 0 is Bethesda. The panel's next button moves to Bow Bridge, the route's second
        // spot, with recording 7010.
        MusicServiceClient audio = tapSpot(map, 0);
        map.findViewById(R.id.iv_next_small).performClick();
        ServerHarness.runUntil(() -> "7010".equals(audio.getCurrentMusicId()) && audio.isPlaying());
        TextView name = map.findViewById(R.id.tv_music_small_name);
        assertEquals("Bow Bridge", name.getText().toString());
        // Bow Bridge's recording ends and the service moves on to the route's next spot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ServerHarness.runUntil(() -> "Belvedere Castle".contentEquals(name.getText()) && audio.isPlaying());
    }

    @Test
    public void aDownloadedPackageKeepsItsFilesAndRowsAndIsListedAsDownloaded() {
        // Host gap: Robolectric creates none of the manifest's content providers at start, as a device does.
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.bramerix.tourscool.com.liulishuo.okdownload");
        // Host gap: the downloader's parallel fetches over the test host's loopback at times lose a
        // reply's length; one at a time, as on a slow line, they all land.
        DownloadDispatcher.setMaxParallelRunningCount(1);
        VoiceGuideMapActivity map = openMap();
        // The map opens a dialog on its own once the area loads, with no tap from the test. Its
        // tv_download opens the download popup.
        ServerHarness.runUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog info = ShadowDialog.getLatestDialog();
        info.findViewById(R.id.tv_download).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        // The popup names the package's language and speaker, joined by an ideographic comma.
        assertEquals("English、Amy", ((TextView) download.findViewById(R.id.tv_language_speaker)).getText().toString());
        download.findViewById(R.id.btn_ready).performClick();
        // getPackages is keyed by the area id, 501. One package appears after btn_ready is tapped.
        ServerHarness.runUntil(() -> TaskListBuilder.getPackages(501).size() == 1);
        List<VoiceGuidePackage> packages = TaskListBuilder.getPackages(501);
        // A new VoiceGuideTask is built on each poll, so each check reads the package's current
        // state.
        ServerHarness.runUntil(() -> new VoiceGuideTask(packages.get(0)).isAllCompleted());
        // Shown again, the popup tells what is done: bound while all the files were still queued, it hears nothing.
        download.findViewById(R.id.iv_close).performClick();
        info.findViewById(R.id.tv_download).performClick();
        ServerHarness.runUntil(() -> download.findViewById(R.id.ll_complete).getVisibility() == View.VISIBLE);

        assertEquals("501_3_1", packages.get(0).packageId);
        List<PackageFile> files = TaskListBuilder.getFiles(packages.get(0));
        assertEquals(4, files.size());
        for (PackageFile file : files) {
            // Every file named in the package must be on disk at getLocalPath with its full
            // length.
            assertEquals(4044, new File(TaskListBuilder.getLocalPath(file.name)).length());
        }
        // The downloads screen lists the area by name with the done state.
        VoiceDownloadActivity list = AppLaunch.open(VoiceDownloadActivity.class, new Intent());
        View row = ((RecyclerView) list.findViewById(R.id.rv_download)).getChildAt(0);
        assertEquals("Central Park", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(list.getString(R.string.voice_download_state_done), ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
    }

    @Test
    public void aPackageQueuedBehindAnotherDownloadIsToldDoneInTheOpenPopup() throws Exception {
        // Host gap: Robolectric creates none of the manifest's content providers at start, as a device does.
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.bramerix.tourscool.com.liulishuo.okdownload");
        // Host gap: one fetch at a time, as in the test above.
        DownloadDispatcher.setMaxParallelRunningCount(1);
        VoiceGuideMapActivity map = openMap();
        ServerHarness.runUntil(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_download).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        // Another download holds the line, one that has not answered yet: the package's files all wait behind it.
        ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new DownloadTask.Builder("http://127.0.0.1:" + slow.getLocalPort() + "/other.wav", map.getCacheDir()).build()
                .enqueue(new DownloadListener2() {
                    @Override
                    public void taskStart(DownloadTask task) {
                    }

                    @Override
                    public void taskEnd(DownloadTask task, EndCause cause, Exception realCause) {
                    }
                });
        download.findViewById(R.id.btn_ready).performClick();
        // The popup shows its downloading state while the files wait. Closing the socket ends the
        // other task and lets them run.
        ServerHarness.runUntil(() -> download.findViewById(R.id.ll_downloading).getVisibility() == View.VISIBLE);
        slow.close();
        ServerHarness.runUntil(() -> download.findViewById(R.id.ll_complete).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, download.findViewById(R.id.ll_downloading).getVisibility());
    }

    @Test
    public void anErrorReportIsStoredAndAnEmptyOneIsRefused() {
        ServerHarness.logIn("ann@example.com", "secret1");
        VoiceErrorCorrectActivity report = AppLaunch.open(VoiceErrorCorrectActivity.class, new Intent().putExtra("voiceId", "7000"));
        // Submitting with nothing chosen or typed shows voice_error_submit_tip and sends nothing.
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
        // With the voice error and other error boxes checked, type is stored as "2,3", the two
        // codes joined by a comma.
        assertEquals("2,3", stored.getString("type"));
        assertEquals("The bridge is named wrong", stored.getString("content"));
        // customer_id comes from the user logged in at the start of the test.
        assertEquals("1001", stored.getString("customer_id"));
    }

    @Test
    public void thePlayerPlaysPausesAndSkipsTheRecordings() {
        runAudioService();
        RecyclerView list = openPlayer(new Intent());
        MusicServiceClient audio = MusicServiceClient.getInstance(list.getContext());

        list.getChildAt(0).performClick();
        ServerHarness.runUntil(audio::isPlaying);
        assertEquals("7000", audio.getCurrentMusicId());
        // assertIcon compares the resource the row's play image was created from: pause while
        // playing, play while paused.
        assertIcon(R.mipmap.icon_list_audio_pause, list.getChildAt(0));

        // A second tap on the playing row pauses it, and the playing check goes false with no
        // wait.
        list.getChildAt(0).performClick();
        assertFalse(audio.isPlaying());
        assertIcon(R.mipmap.icon_list_audio_play, list.getChildAt(0));

        list.getChildAt(1).performClick();
        ServerHarness.runUntil(audio::isPlaying);
        assertEquals("7010", audio.getCurrentMusicId());
        // Idling rebinds the rows so that row 0 shows play again once row 1 takes over.
        shadowOf(Looper.getMainLooper()).idle();
        assertIcon(R.mipmap.icon_list_audio_play, list.getChildAt(0));
        assertIcon(R.mipmap.icon_list_audio_pause, list.getChildAt(1));
    }

    @Test
    public void aRecordingTappedBeforeTheAudioServiceIsBoundPlays() {
        // The audio service answers a binding, but the app has not bound to it yet.
        WavMediaInfo.install();
        Application app = RuntimeEnvironment.getApplication();
        // The bind is answered with the service's binder. Unlike runAudioService, though, no
        // bindService call is made and the service is not listed as running, so the tap starts
        // from an unbound client.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DDAudioService.class),
                Robolectric.setupService(DDAudioService.class).onBind(null));
        RecyclerView list = openPlayer(new Intent());
        MusicServiceClient audio = MusicServiceClient.getInstance(list.getContext());

        list.getChildAt(1).performClick();
        ServerHarness.runUntil(audio::isPlaying);
        assertEquals("7010", audio.getCurrentMusicId());
    }

    @Test
    public void thePlayersProgressMovesWithTheRecording() {
        runAudioService();
        RecyclerView list = openPlayer(new Intent());
        list.getChildAt(0).performClick();
        ServerHarness.runUntil(MusicServiceClient.getInstance(list.getContext())::isPlaying);
        // After 200 ms of looper time the seek bar must have its maximum of 500 and a progress of
        // at least 200.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        SeekBar progress = list.getChildAt(0).findViewById(R.id.audio_seek_bar);
        ServerHarness.runUntil(() -> progress.getMax() == 500 && progress.getProgress() >= 200);
    }

    @Test
    public void aSpotsRecordingIsReportedFromTheMapsPanel() {
        runAudioService();
        ServerHarness.logIn("ann@example.com", "secret1");
        VoiceGuideMapActivity map = openMap();
        tapSpot(map, 1);
        // iv_expand opens the full panel, whose tv_error starts the report screen for the
        // recording now playing.
        map.findViewById(R.id.iv_expand).performClick();
        map.findViewById(R.id.tv_error).performClick();
        assertEquals("7010", report(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).getString("voice_id"));
    }

    @Test
    public void aReportBackOnTheMapNamesTheRecordingPlayedFromTheAudioList() {
        runAudioService();
        ServerHarness.logIn("ann@example.com", "secret1");
        VoiceGuideMapActivity map = openMap();
        ServerHarness.runUntil(() -> ShadowDialog.getLatestDialog() != null);
        // tv_video starts the audio list for a result, so its intent is taken from the map's
        // requests for results.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_video).performClick();
        Intent playerIntent = shadowOf(map).getNextStartedActivityForResult().intent;
        RecyclerView list = openPlayer(playerIntent);
        list.getChildAt(1).performClick();
        ServerHarness.runUntil(MusicServiceClient.getInstance(list.getContext())::isPlaying);
        VoiceGuidePlayActivity player = (VoiceGuidePlayActivity) list.getContext();
        player.findViewById(R.id.back).performClick();
        // The player's result is delivered to the map by hand with receiveResult. The report then
        // names 7010, which was played from the list.
        shadowOf(map).receiveResult(playerIntent, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());

        map.findViewById(R.id.iv_expand).performClick();
        map.findViewById(R.id.tv_error).performClick();
        assertEquals("7010", report(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).getString("voice_id"));
    }

    private VoiceGuideMapActivity openMap() {
        return openMap("501", "Central Park", 4);
    }

    /**
     * Waiting for the expected marker count means the area's spots and route have been placed
     * before the map is returned.
     */
    private VoiceGuideMapActivity openMap(String area, String title, int markers) {
        VoiceGuideMapActivity map = AppLaunch.open(VoiceGuideMapActivity.class,
                new Intent().putExtra("tour_city_id", area).putExtra("title", title));
        AMap aMap = ((MapView) map.findViewById(R.id.map)).getMap();
        ServerHarness.runUntil(() -> aMap.getMapScreenMarkers().size() == markers);
        return map;
    }

    /** Opens the report screen the intent starts, sends a report from it and answers what the server stored. */
    private JSONObject report(Intent intent) {
        VoiceErrorCorrectActivity report = AppLaunch.open(VoiceErrorCorrectActivity.class, intent);
        ((CheckBox) report.findViewById(R.id.cb_voice_error)).setChecked(true);
        ((EditText) report.findViewById(R.id.et_message)).setText("Wrong spot");
        report.findViewById(R.id.tv_error_commit).performClick();
        ServerHarness.runUntil(report::isFinishing);
        JSONArray reports = serverData().getJSONArray("voice_reports");
        return reports.getJSONObject(reports.size() - 1);
    }

    /** Opens Central Park's audio list in English with the intent's extras and waits until its four recordings are listed. */
    private RecyclerView openPlayer(Intent intent) {
        // putExtra changes the intent the caller passed in, so the area and language are added to
        // any extras it already carries.
        VoiceGuidePlayActivity player = AppLaunch.open(VoiceGuidePlayActivity.class, intent.putExtra("tourCityId", "501").putExtra("languageId", "3"));
        RecyclerView list = AppLaunch.recycler(player.findViewById(R.id.refreshLayout));
        ServerHarness.runUntil(() -> list.getAdapter().getItemCount() == 4);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** Taps the map's marker at the index and waits until its recording plays. */
    private static MusicServiceClient tapSpot(VoiceGuideMapActivity map, int marker) {
        // onMarkerClick is called on the activity directly with the marker at that index, in the
        // map's marker order.
        map.onMarkerClick(((MapView) map.findViewById(R.id.map)).getMap().getMapScreenMarkers().get(marker));
        MusicServiceClient audio = MusicServiceClient.getInstance(map);
        ServerHarness.runUntil(audio::isPlaying);
        return audio;
    }

    private static Polyline routeLine(VoiceGuideMapActivity map) {
        // routeLine is read from the activity's private field, since the map offers no lookup for
        // its polylines.
        return ReflectionHelpers.getField(map, "routeLine");
    }

    private static List<String> places(List<Marker> markers) {
        List<LatLng> points = new ArrayList<>();
        for (Marker marker : markers) {
            points.add(marker.getPosition());
        }
        return places(points);
    }

    private static List<String> places(Polyline line) {
        return places(line.getPoints());
    }

    /**
     * A point is written as latitude, comma, longitude: LatLng(40.774, -73.971) gives
     * "40.774,-73.971", the form of the constants above.
     */
    private static List<String> places(Iterable<LatLng> points) {
        List<String> places = new ArrayList<>();
        for (LatLng point : points) {
            places.add(point.latitude + "," + point.longitude);
        }
        return places;
    }

    private static JSONObject spot(int tourCityId) {
        // The search walks every area's spots and returns the first whose tour_city_id matches.
        for (Object area : serverData().getJSONArray("voice_areas")) {
            for (Object spot : ((JSONObject) area).getJSONArray("spots")) {
                if (((JSONObject) spot).getIntValue("tour_city_id") == tourCityId) {
                    return (JSONObject) spot;
                }
            }
        }
        // A missing spot fails the test with the id, rather than giving a null to the caller.
        throw new AssertionError("no spot " + tourCityId);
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
        // Binding to this component name is answered with the binder of a service that Robolectric
        // created and ran through onBind.
        shadowOf(app).setComponentNameAndServiceForBindService(name, Robolectric.setupService(DDAudioService.class).onBind(null));
        // bindService(null) binds the client now, and idling delivers the connection to it.
        MusicServiceClient.getInstance(app).bindService(null);
        shadowOf(Looper.getMainLooper()).idle();
        // Listing the service as running in the shadow ActivityManager matches what a device
        // reports once the service is bound.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = name;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
    }

    @Test
    public void thePlayerPicksUpTheMapsRecordingWhereItWas() {
        runAudioService();
        // The voiceId and MusPosition extras start recording 7010 at position 200 or later.
        AppLaunch.open(VoiceGuidePlayActivity.class, new Intent().putExtra("tourCityId", "501").putExtra("languageId", "3")
                .putExtra("voiceId", 7010).putExtra("MusPosition", 200));
        MusicServiceClient audio = MusicServiceClient.getInstance(RuntimeEnvironment.getApplication());
        ServerHarness.runUntil(audio::isPlaying);
        assertEquals("7010", audio.getCurrentMusicId());
        assertTrue(audio.getCurrentPosition() >= 200);
    }

    private static void assertIcon(int icon, View row) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so the icon is
        // compared by id and not by image.
        assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.iv_play)).getDrawable()).getCreatedFromResId());
    }


    /** What the stand-in server holds. */
    private static JSONObject serverData() {
        // The data field of StandInServer's static running instance holds the JSON state that the
        // server reads and writes.
        return ReflectionHelpers.getField(ReflectionHelpers.getStaticField(StandInServer.class, "running"), "data");
    }
}
