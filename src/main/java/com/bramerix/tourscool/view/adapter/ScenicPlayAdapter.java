/*
 * Lists ScenicMainModel.ActicleData articles as cover cards and opens the article's strategy
 * detail page on tap. Each card's subtitle combines an optional day count and an optional tour
 * count.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.adapter.BaseAdapter;
import com.bramerix.tourscool.model.ScenicMainModel;
import com.bramerix.tourscool.widget.FrescoImageView;

import unnamed.Router;

public class ScenicPlayAdapter extends BaseAdapter {

    @Override
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createPlayViewHolder(parent, viewType);
    }

    @Override
    public void bindItemViewHolder(ViewHolder viewHolder, int position) {
        bindPlayViewHolder((PlayViewHolder) viewHolder, position);
    }

    public ScenicPlayAdapter(Context context) {
        super(context);
    }

    public PlayViewHolder createPlayViewHolder(ViewGroup parent, int viewType) {
        return new PlayViewHolder(parent, R.layout.item_scenic_play);
    }

    public void bindPlayViewHolder(PlayViewHolder holder, int position) {
        ScenicMainModel.ActicleData data = (ScenicMainModel.ActicleData) this.data.get(position);
        holder.coverImage.setImageURI(data.cover);
        holder.titleText.setText(data.name);
        // Builds the subtitle from the optional parts. With days "3" and tour_num "5" it reads "3"
        // plus the day label, a space, then "5" plus the count label. With only tour_num there is
        // no leading part, and with neither the text is empty.
        String dayContent = "";
        if (!TextUtils.isEmpty(data.days)) {
            dayContent = data.days + context.getString(R.string.scenic_area_day_tour);
        }
        if (!TextUtils.isEmpty(data.tour_num)) {
            // The space is added only when a day part already exists, so a lone tour count does
            // not start with a blank.
            if (dayContent.length() > 0) {
                dayContent = dayContent + " " + data.tour_num + context.getString(R.string.scenic_area_num_tour);
            } else {
                dayContent = dayContent + data.tour_num + context.getString(R.string.scenic_area_num_tour);
            }
        }
        holder.contentText.setText(dayContent);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The article's article_id is passed unchanged under the key article_id.
                Router.getInstance().build("/strategy/detail")
                        .withString("article_id", data.article_id).navigation();
            }
        });
    }

    class PlayViewHolder extends BaseAdapter.ViewHolder {
        FrescoImageView coverImage;
        TextView titleText;
        TextView contentText;

        private PlayViewHolder(ViewGroup parent, int viewType) {
            super(parent, viewType);
            coverImage = itemView.findViewById(R.id.fv_play_cover);
            titleText = itemView.findViewById(R.id.tv_play_title);
            contentText = itemView.findViewById(R.id.tv_play_content);
        }
    }
}
