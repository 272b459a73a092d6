package com.bramerix.musiclib.audio;

import android.content.BroadcastReceiver;

import unnamed.PlayerListener;

/**
 * 用于接收音乐播放状态的广播
 *
 */
public abstract class DDMutiAudioBroadCastReceiver extends BroadcastReceiver implements PlayerListener {
}
