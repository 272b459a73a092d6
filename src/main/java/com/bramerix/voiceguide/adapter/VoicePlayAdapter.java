/*
 * Shows a list of audio items, each with a cover, text, a play or pause icon, and a seek bar with
 * a time label that are visible only while that item plays. Playback itself is left to the
 * listener. Row taps and user drags of the seek bar become onPlay, onPause and onSeek callbacks.
 * The owner pushes progress back through updateProgress and clears a row with resetProgress. The
 * state to draw lives on each VoicePlayBean in the inherited data list, so taps and updates change
 * the bean and then ask for a rebind.
 */
package com.bramerix.voiceguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.adapter.BaseAdapter;
import com.bramerix.tourscool.widget.FrescoImageView;
import com.bramerix.voiceguide.model.VoicePlayBean;

import java.util.List;

import unnamed.MusicServiceClient;
import unnamed.ValueJoiner;

public class VoicePlayAdapter extends BaseAdapter {

    /**
     * Optional: every call site in this adapter checks it for null, so the list works without a
     * listener.
     */
    public PlayListener listener;

    @Override
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createPlayHolder(parent, viewType);
    }

    @Override
    public void bindItemViewHolder(ViewHolder holder, int position) {
        bindPlayHolder((PlayViewHolder) holder, position);
    }

    public VoicePlayAdapter(Context context) {
        super(context);
    }

    class PlayViewHolder extends BaseAdapter.ViewHolder {

        FrescoImageView cover;
        TextView nameText;
        TextView contentText;
        ImageView playIcon;

        SeekBar seekBar;
        TextView totalTimeText;

        protected PlayViewHolder(View v) {
            super(v);
            cover = (FrescoImageView) v.findViewById(R.id.fv_cover);
            nameText = (TextView) v.findViewById(R.id.tv_scenic_name);
            contentText = (TextView) v.findViewById(R.id.tv_scenic_content);
            playIcon = (ImageView) v.findViewById(R.id.iv_play);
            seekBar = (SeekBar) v.findViewById(R.id.audio_seek_bar);
            totalTimeText = (TextView) v.findViewById(R.id.total_time);
        }
    }

    public PlayViewHolder createPlayHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_voice_play, parent, false);
        PlayViewHolder holder = new PlayViewHolder(v);
        return holder;
    }

    public void bindPlayHolder(PlayViewHolder holder, int position) {
        final VoicePlayBean bean = (VoicePlayBean) data.get(position);
        holder.cover.setImageURI(bean.image);
        holder.nameText.setText(bean.name);
        holder.contentText.setText(bean.brief);

        // Padding is removed so the bar spans the view's full width.
        holder.seekBar.setPadding(0, 0, 0, 0);
        holder.seekBar.setProgress(bean.progress);
        holder.seekBar.setMax(bean.max);

        // The label shows the played position, formatted from bean.progress, not the total length.
        holder.totalTimeText.setText(ValueJoiner.formatDuration(bean.progress));

        // Both branches set the icon and the visibility, so a recycled holder never keeps another
        // row's playing state. INVISIBLE rather than GONE keeps the row height steady.
        if (bean.isPlaying) {
            holder.playIcon.setImageResource(R.mipmap.icon_list_audio_pause);
            holder.seekBar.setVisibility(View.VISIBLE);
            holder.totalTimeText.setVisibility(View.VISIBLE);
        } else {
            holder.playIcon.setImageResource(R.mipmap.icon_list_audio_play);
            holder.seekBar.setVisibility(View.INVISIBLE);
            holder.totalTimeText.setVisibility(View.INVISIBLE);
        }

        holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user are reported. Progress set during binding arrives with
                // fromUser false and is ignored.
                if (fromUser && listener != null) {
                    listener.onSeek(position, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击当前音频时切换播放/暂停，否则重置列表后播放所点音频
                if (String.valueOf(bean.voice_id).equals(MusicServiceClient.getInstance(context).getCurrentMusicId())) {
                    if (MusicServiceClient.getInstance(context).isPlaying()) {
                        bean.isPlaying = false;
                        if (listener != null) {
                            listener.onPause(position, bean);
                        }
                        holder.playIcon.setImageResource(R.mipmap.icon_list_audio_play);
                    } else {
                        bean.isPlaying = true;
                        if (listener != null) {
                            listener.onPlay(position, bean);
                        }
                        holder.playIcon.setImageResource(R.mipmap.icon_list_audio_pause);
                    }
                } else {
                    // Another item was tapped. Every bean is cleared of playing state and progress
                    // so the old row hides its bar. The tapped bean is then marked playing, the
                    // listener is told, and the full list is redrawn.
                    for (VoicePlayBean item : (List<VoicePlayBean>) data) {
                        item.isPlaying = false;
                        item.progress = 0;
                        item.max = 0;
                    }
                    bean.isPlaying = true;
                    if (listener != null) {
                        listener.onPlay(position, bean);
                    }

                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The owner calls this as playback advances. For example, updateProgress(30000, 120000, 2)
     * stores those values on the third bean and sends a change notice for that row with payload 1.
     * A null or empty list is ignored, and index has to be inside the list.
     */
    public void updateProgress(int progress, int max, int index) {
        if (data == null || data.size() == 0) {
            return;
        }
        VoicePlayBean bean = (VoicePlayBean) data.get(index);
        bean.progress = progress;
        bean.max = max;

        notifyItemChanged(index, 1);
    }

    /**
     * There is no empty-list check here, so index has to point to an existing item. Clearing
     * isPlaying also hides the row's bar on rebind.
     */
    public void resetProgress(int index) {
        VoicePlayBean bean = (VoicePlayBean) data.get(index);
        bean.progress = 0;
        bean.max = 0;
        bean.isPlaying = false;

        notifyItemChanged(index, 1);
    }


    public void setPlayListener(PlayListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks the owner implements to drive the player. Index is the row position captured when
     * the row was bound.
     */
    public interface PlayListener {

        void onSeek(int index, int progress);

        void onPlay(int index, VoicePlayBean bean);

        void onPause(int index, VoicePlayBean bean);
    }
}
