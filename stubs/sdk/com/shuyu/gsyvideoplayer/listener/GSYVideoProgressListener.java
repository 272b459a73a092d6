/*
 * Stand-in for GSYVideoPlayer's progress listener (com.shuyu.gsyvideoplayer, not served): the
 * player reports its progress in percent and its positions in milliseconds.
 */
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {
    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
