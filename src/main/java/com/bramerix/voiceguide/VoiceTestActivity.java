/*
 * A sample player screen that drives a fixed three-entry remote playlist through the shared
 * MusicServiceClient. It has a small and a big control layout whose buttons call the same actions.
 * initView fills musicList first and then wires every view in init. While the window is attached,
 * PlaybackTimer handler messages update the time labels and seek bar. Player events arrive by
 * broadcast and keep currentIndex, the icons and the enabled state of the previous and next
 * buttons in step with what is playing. The switch turns shuffle on or off.
 */
package com.bramerix.voiceguide;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bramerix.musiclib.audio.DDSingleAudioBroadCastReceiver;
import com.bramerix.musiclib.entry.Music;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.utils.NetWorkUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.MusicServiceClient;
import unnamed.PlaybackTimer;
import unnamed.ToastUtil;
import unnamed.ValueJoiner;

/**
 * 音乐播放器例子
 *
 */
@Route(path = "/voice/test")
public class VoiceTestActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
    //小尺寸界面的扩大按钮
    private ImageView expandSmallButton;
    //大尺寸界面的缩小按钮
    private ImageView narrowButton;

    //大小尺寸界面的切换
    private RelativeLayout smallPlayerLayout;
    private RelativeLayout bigPlayerLayout;

    //小尺寸界面的音频播放控制
    private ImageView previousSmallButton;
    private ImageView playSmallButton;
    private ImageView nextSmallButton;

    //大尺寸界面的音频播放控制
    private ImageView previousBigButton;
    private ImageView playBigButton;
    private ImageView nextBigButton;

    //音频时间
    private TextView currentTimeView;
    private TextView totalTimeView;
    //进度条
    private SeekBar progressBar;
    //语音开关
    private Switch voiceSwitch;
    //语音内容
    private TextView voiceContentView;

    //音频播放相关
    private ArrayList<Music> musicList;
    private MusicServiceClient player = null;
    private TestStateReceiver stateReceiver = null;
    private TestProgressHandler progressHandler = null;
    /**
     * Index into musicList used by togglePlay; the enabled state of the previous and next buttons
     * is derived from it.
     */
    private int currentIndex = 0;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_voice_test);

        // musicList is built before init wires the buttons, so it already exists when a control
        // calls togglePlay or hasNext.
        initMusicList();
        init();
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
        stateReceiver = new TestStateReceiver();
        //注册handler
        progressHandler = new TestProgressHandler(VoiceTestActivity.this);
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

    private void init() {
        //获取音乐播放实例
        player = MusicServiceClient.getInstance(currentActivity);
        //不是随机播放
        player.setShuffle(false);

        //关联播放控制控件
        expandSmallButton = (ImageView) findViewById(R.id.iv_expand);
        narrowButton = (ImageView) findViewById(R.id.iv_narrow);
        //切换音频播放大小控件
        smallPlayerLayout = (RelativeLayout) findViewById(R.id.rl_voice_small);
        bigPlayerLayout = (RelativeLayout) findViewById(R.id.rl_voice_big);

        //设置切换大小尺寸界面的监听
        expandSmallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one of the two layouts is visible at a time; these two listeners swap
                // between them.
                smallPlayerLayout.setVisibility(View.GONE);
                bigPlayerLayout.setVisibility(View.VISIBLE);
            }
        });
        narrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smallPlayerLayout.setVisibility(View.VISIBLE);
                bigPlayerLayout.setVisibility(View.GONE);
            }
        });

        //小尺寸界面的播放控制
        previousSmallButton = (ImageView) findViewById(R.id.iv_pre_small);
        playSmallButton = (ImageView) findViewById(R.id.iv_play_small);
        nextSmallButton = (ImageView) findViewById(R.id.iv_next_small);
        //初始状态无前一首，有下一首
        previousSmallButton.setEnabled(false);
        nextSmallButton.setEnabled(true);

        previousSmallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPrevious();
            }
        });
        playSmallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        nextSmallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playNext();
            }
        });
        //大尺寸界面的播放控制
        previousBigButton = (ImageView) findViewById(R.id.iv_pre_big);
        playBigButton = (ImageView) findViewById(R.id.iv_play_big);
        nextBigButton = (ImageView) findViewById(R.id.iv_next_big);
        //初始状态无前一首，有下一首
        previousBigButton.setEnabled(false);
        nextBigButton.setEnabled(true);
        previousBigButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPrevious();
            }
        });
        playBigButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        nextBigButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playNext();
            }
        });
        //音频时间设置
        currentTimeView = (TextView) findViewById(R.id.cur_time);
        totalTimeView = (TextView) findViewById(R.id.total_time);
        //进度条设置
        progressBar = (SeekBar) findViewById(R.id.audio_seek_bar);
        progressBar.setPadding(0, 0, 0, 0);
        progressBar.setOnSeekBarChangeListener(this);

        //语音开关用于按照顺序播放或随机播放
        voiceSwitch = (Switch) findViewById(R.id.switch_voice);
        //语音内容
        voiceContentView = (TextView) findViewById(R.id.tv_voice_content);
        voiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               // The switch sets shuffle on the player directly; no index in this screen is
               // updated for it.
               player.setShuffle(isChecked);
            }
        });

        //语音内容支持滚动
        voiceContentView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * 播放暂停控制
     */
    private void togglePlay() {
        // Stopping resets both icons at once. Starting shows the pause icons before playback
        // begins, and onMusicStart sets them again. Each start re-sends the whole list and plays
        // currentIndex from its beginning.
        if (player.isPlaying()) {
            player.stop();
            playSmallButton.setImageResource(R.mipmap.icon_audio_play_small);
            playBigButton.setImageResource(R.mipmap.icon_audio_play_big);
        } else {
            if (NetWorkUtil.isNetworkAvailable(currentActivity)){
                playSmallButton.setImageResource(R.mipmap.icon_audio_pause_small);
                playBigButton.setImageResource(R.mipmap.icon_audio_pause_big);
                //设置播放列表
                player.setPlaylist(musicList);
                //播放指定歌曲
                player.playAt(currentIndex);
            }else{
                ToastUtil.show(currentActivity.getString(R.string.busi_network_error));
            }
        }
    }

    /**
     * 是否有前一首
     */
    private boolean hasPrevious() {
        // Returns false only at index 0; any other index counts as having a previous entry.
        if (currentIndex == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 是否有下一首
     */
    private boolean hasNext() {
        // Returns false only at the last index, for example index 2 of the three entries.
        if (currentIndex == musicList.size() - 1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 下一首
     */
    private void playNext() {
        //不循环
        player.setRepeat(false);

        // Only the repeat flag, the index and the button states change. Nothing starts playing
        // here, so the new index is used by the next start in togglePlay, unless
        // onMusicStartWithState overwrites it first.
        currentIndex++;
        //设置两个控件播放控制状态
        previousSmallButton.setEnabled(hasPrevious());
        nextSmallButton.setEnabled(hasNext());
        previousBigButton.setEnabled(hasPrevious());
        nextBigButton.setEnabled(hasNext());
    }

    /**
     * 前一首
     */
    private void playPrevious() {
        //暂停
        player.pause();

        currentIndex--;
        //设置两个控件播放控制状态
        previousSmallButton.setEnabled(hasPrevious());
        nextSmallButton.setEnabled(hasNext());
        previousBigButton.setEnabled(hasPrevious());
        nextBigButton.setEnabled(hasNext());
    }

    /**
     * 初始化播放列表
     */
    private void initMusicList() {
        // Three fixed remote entries, each with its own music id and URL, played by index.
        musicList = new ArrayList<Music>();
        Music mucsic = new Music();
        mucsic.setMusicId("111111");
        mucsic.setUrl("http://music.163.com/song/media/outer/url?id=476081881.mp3");
        musicList.add(mucsic);

        Music mucsic2 = new Music();
        mucsic2.setMusicId("222222");
        mucsic2.setUrl("http://music.163.com/song/media/outer/url?id=29418544.mp3");
        musicList.add(mucsic2);

        Music mucsic3 = new Music();
        mucsic3.setMusicId("333333");
        mucsic3.setUrl("http://music.163.com/song/media/outer/url?id=476592630.mp3");
        musicList.add(mucsic3);
    }

    /**
     * 播放进度更新
     */
    private void updateProgress() {
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        // Each null check guards a view that init assigns.
        if (currentTimeView != null)
        currentTimeView.setText(ValueJoiner.formatTime(position));
        if (totalTimeView != null)
        totalTimeView.setText(ValueJoiner.formatTime(duration));
        if (progressBar != null) {
            // The max is set before the progress, because SeekBar clamps progress to the old max;
            // the bar's scale therefore follows the duration values the player reports.
            progressBar.setMax(duration);
            progressBar.setProgress(position);
        }
    }

    /**
     * 拖动播放进度
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // updateProgress also triggers this callback, so only drags by the user seek the player.
        if(fromUser){
            player.seekTo(progress);
        }

        // The time label follows the bar for both drags and timer updates.
        currentTimeView.setText(ValueJoiner.formatTime(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    /**
     * 播放进度handler
     */
    static class TestProgressHandler extends Handler {
        private WeakReference<VoiceTestActivity> activityRef;

        TestProgressHandler(VoiceTestActivity activity) {
            activityRef = new WeakReference<VoiceTestActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only messages whose what is 256 trigger an update; any other message is ignored.
            if (256 == msg.what) {
                VoiceTestActivity activity = activityRef.get();
                if (activity != null) {
                    activity.updateProgress();
                }
            }
        }
    }

    /**
     * 音频播放的广播
     */
    class TestStateReceiver extends DDSingleAudioBroadCastReceiver {
        private TestStateReceiver() {}

        /**
         * Shows the pause icons in both layouts once playback starts.
         */
        @Override
        public void onMusicStart(int index, Music music) {
            // 设置播放状态
            playSmallButton.setImageResource(R.mipmap.icon_audio_pause_small);
            playBigButton.setImageResource(R.mipmap.icon_audio_pause_big);
        }

        @Override
        public void onPlayStateChanged(boolean state) {

        }

        @Override
        public void onMusicStartWithState(int index, Music music, boolean state) {
            // The player reports the entry it started, so the index and buttons follow it to stay
            // in step with the playing entry.
            currentIndex = index;
            //设置两个控件播放控制状态
            previousSmallButton.setEnabled(hasPrevious());
            nextSmallButton.setEnabled(hasNext());
            previousBigButton.setEnabled(hasPrevious());
            nextBigButton.setEnabled(hasNext());
        }

        @Override
        public void onMusicPrepared(int index, Music music) {
            // 设置播放状态
            playSmallButton.setImageResource(R.mipmap.icon_audio_pause_small);
            playBigButton.setImageResource(R.mipmap.icon_audio_pause_big);
        }

        @Override
        public void onMusicPause(int index, Music music) {
            // 设置播放状态
            playSmallButton.setImageResource(R.mipmap.icon_audio_play_small);
            playBigButton.setImageResource(R.mipmap.icon_audio_play_big);
        }

        @Override
        public void onMusicComplete(int index, Music music) {
            // Completion resets the bar to 0 and shows the play icons, so the next tap on play
            // starts again.
            progressBar.setProgress(0);
            // 设置播放状态
            playSmallButton.setImageResource(R.mipmap.icon_audio_play_small);
            playBigButton.setImageResource(R.mipmap.icon_audio_play_big);
        }

        @Override
        public void onMusicError(int index, Music music) {

        }
    }
}
