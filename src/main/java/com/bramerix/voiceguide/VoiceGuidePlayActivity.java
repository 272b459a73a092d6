/*
 * Plays one city's voice guide as a paged list whose rows carry play, pause and seek controls.
 * onCreate injects tourCityId, languageId, voiceId and musPosition from the Intent. initView then
 * builds the list and the refresh helper and loads page 1, after which refreshPlayingState resumes
 * or marks the row whose id equals voiceId. playVoice prefers a downloaded local file and
 * otherwise streams the item's URL when the network is up. Progress ticks come from PlaybackTimer
 * handler messages and completion comes from a broadcast, both only while the window is attached;
 * playIndex tells them which adapter row to update.
 */
package com.bramerix.voiceguide;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bramerix.musiclib.audio.DDSingleAudioBroadCastReceiver;
import com.bramerix.musiclib.entry.Music;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.base.refresh.RefreshProxyBaseLayout;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.PaginationBean;
import com.bramerix.tourscool.utils.NetWorkUtil;
import com.bramerix.voiceguide.adapter.VoicePlayAdapter;
import com.bramerix.voiceguide.model.VoicePlayBean;
import com.bramerix.voiceguide.model.VoicePlayModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.LoadMoreHelper;
import unnamed.MusicServiceClient;
import unnamed.PackageFile;
import unnamed.PlaybackTimer;
import unnamed.Router;
import unnamed.ScreenUtils;
import unnamed.TaskListBuilder;
import unnamed.TourApi;
import unnamed.ToastUtil;
import unnamed.VoiceGuidePackage;

/**
 * 语音导览播放页面
 */
@Route(path = "/voice/play")
public class VoiceGuidePlayActivity extends BaseActivity {
    private TextView titleView;
    private ImageView backButton;
    private View divider;
    //刷新头类
    private RefreshProxyBaseLayout refreshLayout;
    //加载数据
    private LoadMoreHelper refreshManager;

    //播放管理类
    private MusicServiceClient player = null;
    /**
     * The receiver and the handler are created in onAttachedToWindow and released in
     * onDetachedFromWindow.
     */
    private PlayStateReceiver stateReceiver = null;
    private PlayProgressHandler progressHandler = null;

    //播放列表
    private RecyclerView listView;
    //播放列表数据源
    private List<VoicePlayBean> voiceList = new ArrayList<>();
    //播放列表适配器
    private VoicePlayAdapter adapter;

    //分页相关
    private PaginationBean pagination;
    /**
     * The last page requested: reset to 1 on refresh, raised before each load-more and lowered
     * again if that request fails.
     */
    private int page;

    //城市ID
    @Autowired
    public String tourCityId;
    //语音ID(用于语音导览主页返回至该页面记录上次播放的语音)
    @Autowired
    public int voiceId;
    //语言ID
    @Autowired
    public String languageId;

    //当前播放语音所在列表索引
    private int playIndex;
    //当前播放语音的位置
    private String playUrl = "";

    //单首音乐
    private ArrayList<Music> musicList = new ArrayList<>();
    //当前播放进度(用于在列表页和详情页之间切换时的进度衔接)
    @Autowired(name = "MusPosition")
    public int musPosition;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs before super.onCreate so the @Autowired fields are filled before the base
        // class's onCreate runs.
        Router.getInstance().inject(this);  //将Activity注入
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_voice_guide_play);
        titleView = (TextView) findViewById(com.lxj.xpopup.R.id.title);
        titleView.setText(getString(R.string.voice_play_list));
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(view->onBackClick(view));
        divider = findViewById(R.id.divider);
        divider.setVisibility(View.INVISIBLE);
        //刷新控件
        refreshLayout = (RefreshProxyBaseLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh reloads from page 1, and load-more asks for the next page only while the
        // server reports more pages.
        refreshManager = new LoadMoreHelper(refreshLayout, new LoadMoreHelper.LoadMoreListener() {
            @Override
            public void onRefresh() {
                //刷新
                loadFirstPage();
            }

            @Override
            public void onLoadMore() {
                //加载更多
                if (pagination != null && pagination.total_page > page) {
                    // For example, with total_page 3 and page 2, page 3 is requested; at page 3
                    // the loading indicator is simply stopped.
                    loadNextPage();
                } else {
                    refreshManager.finishLoading();
                }
            }
        });
        refreshManager.setup();

        //数据列表
        listView = createListView(currentActivity);
        //设置数据源和适配器
        adapter.setData(voiceList);
        //设置刷新控件
        refreshLayout.addView(listView);

        // The player is a shared instance, so the playlist it holds can change when other screens
        // use it.
        player = MusicServiceClient.getInstance(currentActivity);
        player.setShuffle(false);

        adapter.setPlayListener(new VoicePlayAdapter.PlayListener() {
            @Override
            public void onPlay(int position, VoicePlayBean plzl) {
                // A tap always starts the item from position 0, whether a local file is found or
                // it is streamed.
                playVoice(plzl,0);
                // Each callback records the tapped row as playIndex, which updateProgress and
                // onMusicComplete use to address the adapter row.
                playIndex = position;
            }

            @Override
            public void onPause(int position, VoicePlayBean plzl) {
                pausePlayback();
                playIndex = position;
            }

            @Override
            public void onSeek(int position, int currentPosition) {
                // The seek goes to whatever the player currently has loaded.
                player.seekTo(currentPosition);
                playIndex = position;
            }
        });
        loadFirstPage();
    }

    /**
     * 返回按钮的回调接口(主要针对返回语音导览主页进行返回参数)
     */
    private void onBackClick(View view) {
        //获取当前播放进度
        musPosition = player.getCurrentPosition();
        // The keys "voiceId" and "MusPosition" match those the injector reads, so the same values
        // can be handed back to this screen later.
        Intent intent = new Intent();
        intent.putExtra("voiceId",voiceId);
        intent.putExtra("MusPosition",musPosition);
        // Result code 2 carries the voice last played and the current playback position.
        setResult(2,intent);
        finish();
    }

    /**
     * 绑定
     */
    @Override
    public void onAttachedToWindow() {
        // Each attach creates a fresh receiver and handler, and the next detach removes that same
        // pair.
        super.onAttachedToWindow();
        //注册广播
        stateReceiver = new PlayStateReceiver();
        //注册handler
        progressHandler = new PlayProgressHandler(VoiceGuidePlayActivity.this);
        //将handler添加到管理类
        PlaybackTimer.getInstance().addHandler(progressHandler);
        //广播接收器注册
        currentActivity.registerReceiver(stateReceiver, new IntentFilter("com.bramerix.musiclib.receiver"));
    }

    /**
     * 取消绑定
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //移除handler注册
        PlaybackTimer.getInstance().removeHandler(progressHandler);
        //移除广播注册
        currentActivity.unregisterReceiver(stateReceiver);
    }

    /**
     * Activity的暂停状态
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reuses an existing listView but always creates a new adapter. It must run before
     * adapter.setData and setPlayListener in initView, because adapter is null until this runs.
     */
    public RecyclerView createListView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (listView == null) {
            listView = (RecyclerView) inflater.inflate(R.layout.base_recyclerview, null);
        }
        adapter = new VoicePlayAdapter(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(adapter);
        // Adds 15dp of top and bottom padding inside the list.
        listView.setPadding(0, ScreenUtils.dpToPx(15), 0, ScreenUtils.dpToPx(15));
        return listView;
    }

    /**
     * Matches rows by voice_id against voiceId, which comes from the Intent or the last playVoice
     * call. On a match the row is marked as playing and becomes playIndex. If the player is
     * already running, that row shows the musPosition progress; otherwise the item starts playing
     * at musPosition. With no match nothing changes, and every matching row is handled in turn.
     */
    private void refreshPlayingState() {
        if (voiceList == null || voiceList.size() == 0) {
            return;
        }
        for (int i = 0; i < voiceList.size(); i++) {
            if (voiceId == voiceList.get(i).voice_id) {
                playIndex = i;
                voiceList.get(i).isPlaying = true;
                adapter.notifyDataSetChanged();
                if(player.isPlaying()){
                    if (adapter != null) {
                        adapter.updateProgress(musPosition, player.getDuration(), playIndex);
                    }

                }else {
                    playVoice(voiceList.get(i),musPosition);
                }
            }
        }
    }

    /**
     * 获取服务器数据(播放列表)，首页
     */
    private void loadFirstPage() {
        // The page counter is reset before the request so that later load-more calls count on from
        // 1.
        page = 1;
        TourApi.getVoicePlayList(tourCityId, languageId, String.valueOf(page), new ApiCallback<VoicePlayModel>() {
            @Override
            public void onSuccess(VoicePlayModel resp) {
                super.onSuccess(resp);
                //刷新
                refreshManager.finishLoading();
                if (resp != null && resp.pagination != null) {
                    pagination = resp.pagination;
                }
                if (resp != null && resp.items != null && resp.items.size() > 0) {
                    // Existing rows are replaced only when the new page has items, so an empty
                    // response keeps the old list.
                    voiceList.clear();
                    voiceList.addAll(resp.items);
                    adapter.notifyDataSetChanged();
                }

                // This runs after every successful first-page load, including pull-to-refresh, so
                // it can start playback again at musPosition when the player is idle.
                refreshPlayingState();
            }

            @Override
            public void onError(HttpException error) {
                // A failed request only stops the loading indicator and leaves the current rows
                // and page in place.
                refreshManager.finishLoading();
            }
        });
    }

    /**
     * 获取服务器数据(播放列表)，翻页
     */
    private void loadNextPage() {
        // The page counter advances before the request and steps back if the request fails.
        page++;
        TourApi.getVoicePlayList(tourCityId, languageId, String.valueOf(page), new ApiCallback<VoicePlayModel>() {
            @Override
            public void onSuccess(VoicePlayModel resp) {
                super.onSuccess(resp);
                //刷新
                refreshManager.finishLoading();
                if (resp != null && resp.pagination != null) {
                    pagination = resp.pagination;
                }
                if (resp != null && resp.items != null && resp.items.size() > 0) {
                    // Later pages are appended to the rows already loaded.
                    voiceList.addAll(resp.items);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(HttpException error) {
                // Rolls back the increment so the next load-more asks for the same page again.
                page--;
                refreshManager.finishLoading();
            }
        });
    }

    /**
     * 播放语音条目/切换语音条目
     *
     * @param plzl 要播放的语音条目
     * @param position 起始播放进度，为0时从头播放
     */
    private void playVoice(VoicePlayBean plzl, int position) {


        List<PackageFile> packageFileList = new ArrayList<>();
        // Collects the files of every downloaded package for this city. Long.parseLong throws
        // NumberFormatException if tourCityId is not numeric.
        List<VoiceGuidePackage> packageList = TaskListBuilder.getPackages(Long.parseLong(tourCityId));
        for (VoiceGuidePackage pack : packageList) {
            List<PackageFile> list = TaskListBuilder.getFiles(pack);
            packageFileList.addAll(list);
        }
        String url = "";
        for (PackageFile pfGuide : packageFileList) {
            // A file matches when both the city id and the voice id agree. Its local path is built
            // from the last segment of voice_url, so ".../a/b/intro.mp3" resolves to "intro.mp3".
            // When several files match, the last one wins.
            if (plzl.tour_city_id.equals(String.valueOf(pfGuide.cityId)) && plzl.voice_id == pfGuide.voiceId) {
                String voiceUrl = plzl.voice_url;
                String name = voiceUrl.substring(voiceUrl.lastIndexOf("/") + 1, voiceUrl.length());
                url = TaskListBuilder.getLocalPath(name);
            }
        }
        // A non-empty url means a local copy exists, and it is played without checking the
        // network.
        if (!url.equals("")) {
            //有对应的下载列表
            if (player.isPlaying()) {
                // The current track is stopped before the one-entry playlist replaces it.
                player.stop();
            }

            //清空数据
            musicList.clear();
            //添加数据
            Music mucsic = new Music();
            mucsic.setMusicId("" + plzl.voice_id);
            mucsic.setPath(url);
            musicList.add(mucsic);

            //音乐的播放
            player.setPlaylist(musicList);
            // Position 0 starts from the beginning. Any other position is passed to playRange
            // together with index 0 of the one-entry playlist.
            if (position == 0) {
                player.playAt(0);
            } else {
                player.playRange(0, position);
            }
            // playUrl and voiceId record what is now playing; voiceId is the value onBackClick
            // returns.
            playUrl = url;
            voiceId = plzl.voice_id;
            return;
        } else {
            //无对应的下载类
            if (NetWorkUtil.isNetworkAvailable(currentActivity)) {
                if (player.isPlaying()) {
                    player.stop();
                }

                //清空数据
                musicList.clear();
                //添加数据
                Music mucsic = new Music();
                mucsic.setMusicId("" + plzl.voice_id);
                mucsic.setUrl(plzl.voice_url);
                musicList.add(mucsic);

                //音乐的播放
                player.setPlaylist(musicList);
                if (position == 0) {
                    player.playAt(0);
                } else {
                    player.playRange(0, position);
                }
                playUrl = plzl.voice_url;
                voiceId = plzl.voice_id;
            } else {
                ToastUtil.show(currentActivity.getString(R.string.busi_network_error));
            }
        }

    }

    /**
     * 暂停播放
     */
    private void pausePlayback() {
        // Pausing calls stop(), and a later tap on the row calls playVoice with position 0.
        if (player.isPlaying()) {
            player.stop();
        }
    }

    /**
     * 更新进度条
     */
    private void updateProgress() {
        // Reads the live position and duration and passes them to the row at playIndex.
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        if (adapter != null) {
            adapter.updateProgress(position,duration,playIndex);
        }
    }

    /**
     * 播放进度handler
     */
    static class PlayProgressHandler extends Handler {
        /**
         * The weak reference lets queued messages reach the activity without keeping a destroyed
         * activity alive.
         */
        private WeakReference<VoiceGuidePlayActivity> activityRef;

        PlayProgressHandler(VoiceGuidePlayActivity activity) {
            activityRef = new WeakReference<VoiceGuidePlayActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only messages whose what is 256 trigger an update; any other message is ignored.
            if (256 == msg.what) {
                VoiceGuidePlayActivity activity = activityRef.get();
                if (activity != null) {
                    activity.updateProgress();
                }
            }
        }
    }

    /**
     * 音频播放广播类
     */
    class PlayStateReceiver extends DDSingleAudioBroadCastReceiver {
        /**
         * This receiver is registered for the "com.bramerix.musiclib.receiver" action. Only completion
         * is handled, by resetting the row at playIndex.
         */
        private PlayStateReceiver() {}

        @Override
        public void onMusicStart(int index, Music music) {

        }

        @Override
        public void onPlayStateChanged(boolean state) {

        }

        @Override
        public void onMusicStartWithState(int index, Music music, boolean state) {

        }

        @Override
        public void onMusicPrepared(int index, Music music) {

        }

        @Override
        public void onMusicPause(int index, Music music) {

        }

        @Override
        public void onMusicComplete(int index, Music music) {
            if (adapter != null) {
                // The row is chosen by playIndex, not by the index the broadcast reports.
                adapter.resetProgress(playIndex);
            }
        }

        @Override
        public void onMusicError(int index, Music music) {

        }
    }
}
