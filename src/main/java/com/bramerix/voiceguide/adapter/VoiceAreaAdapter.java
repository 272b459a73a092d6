/*
 * Binds scenic areas from the inherited data list into cards showing cover image, name, voice
 * count, language and listen count. The base adapter's create and bind hooks forward to
 * createAreaHolder and bindAreaHolder. A tap passes the area's name and city id, as text, to the
 * registered listener.
 */
package com.bramerix.voiceguide.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.adapter.BaseAdapter;
import com.bramerix.tourscool.widget.FrescoImageView;
import com.bramerix.voiceguide.model.VoiceAreaBean;

public class VoiceAreaAdapter extends BaseAdapter {

    OnAreaItemClickListener listener;


    @Override
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createAreaHolder(parent, viewType);
    }

    @Override
    public void bindItemViewHolder(ViewHolder holder, int position) {
        bindAreaHolder((AreaViewHolder) holder, position);
    }

    public void setOnItemClickListener(OnAreaItemClickListener listener) {
        this.listener = listener;
    }

    public VoiceAreaAdapter(Context context) {
        super(context);
    }


    class AreaViewHolder extends BaseAdapter.ViewHolder {


        FrescoImageView cover;
        TextView nameText;
        TextView voiceCountText;
        TextView languageText;
        TextView listenCountText;

        protected AreaViewHolder(View v) {
            super(v);

            cover = (FrescoImageView) v.findViewById(R.id.fv_cover);

            nameText = (TextView) v.findViewById(R.id.tv_scenic_name);
            voiceCountText = (TextView) v.findViewById(R.id.tv_scenic_voice_count);
            languageText = (TextView) v.findViewById(R.id.tv_scenic_language);
            listenCountText = (TextView) v.findViewById(R.id.tv_listen_count);

        }
    }

    public AreaViewHolder createAreaHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_voice_area, parent, false);
        AreaViewHolder holder = new AreaViewHolder(v);
        return holder;
    }

    /**
     * Each item is cast to VoiceAreaBean, so the list held by the base adapter has to contain only
     * that type.
     */
    public void bindAreaHolder(AreaViewHolder holder, int position) {
        final VoiceAreaBean area = (VoiceAreaBean) data.get(position);
        holder.cover.setImageURI(area.image);
        holder.nameText.setText(area.name);

        // A null or empty count clears the text instead of leaving the value from the row the
        // holder showed before.
        if (!TextUtils.isEmpty(area.voice_count)) {
            holder.voiceCountText.setText(String.format(context.getString(R.string.voice_guide_voice_count), area.voice_count));
        } else {
            holder.voiceCountText.setText("");
        }

        // A missing listen count hides the view. Otherwise the view is made visible again, since a
        // recycled holder may have been hidden.
        if (!TextUtils.isEmpty(area.play_count)) {
            holder.listenCountText.setVisibility(View.VISIBLE);
            holder.listenCountText.setText(String.format(context.getString(R.string.voice_guide_listen_count), area.play_count));
        } else {
            holder.listenCountText.setVisibility(View.GONE);
        }

        // The same clearing rule as for the voice count applies, so a recycled row never shows
        // another area's language.
        if (!TextUtils.isEmpty(area.language)) {
            holder.languageText.setText(area.language);
        } else {
            holder.languageText.setText("");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The city id is turned into a string by concatenation, so an id of 12 arrives as
                // "12".
                listener.onItemClick(area.name, area.tour_city_id + "");
            }
        });
    }

    /**
     * Callback that receives the tapped area's name and its city id as a string.
     */
    public interface OnAreaItemClickListener {
        void onItemClick(String cityName, String cityId);
    }
}
