/*
 * Dispatches each received broadcast to one PlayerListener callback, chosen by the intent's
 * integer "commend" extra, passing the position and Music read from the intent's extras;
 * subclasses implement the callbacks.
 */
package com.bramerix.musiclib.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bramerix.musiclib.entry.Music;

import unnamed.PlayerListener;

/**
 * 单个音乐播放的广播接收器
 *
 */
public abstract class DDSingleAudioBroadCastReceiver extends BroadcastReceiver implements PlayerListener {

    @Override
    public void onReceive(Context context, Intent intent) {
        int position = intent.getIntExtra("position", 0);
        Music music = (Music) intent.getExtras().get("current_music");
        // A missing command defaults to 0, which matches no case, so the broadcast is ignored.
        int commend = intent.getIntExtra("commend", 0);
        switch (commend) {
            case 1000:
                onMusicComplete(position, music);
                break;
            case 1001:
                onMusicStart(position, music);
                break;
            case 1002:
                onMusicPause(position, music);
                break;
            case 1003:
                // "is_manual" defaults to false when absent.
                onMusicStartWithState(position, music, intent.getBooleanExtra("is_manual", false));
                break;
            case 1006:
                onMusicError(position, music);
                break;
            case 1010:
                // Position and music are read but unused here; "show_notify" defaults to true.
                onPlayStateChanged(intent.getBooleanExtra("show_notify", true));
                break;
            case 1100:
                onMusicPrepared(position, music);
                break;
        }
    }
}
