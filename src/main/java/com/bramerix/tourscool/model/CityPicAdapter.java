/*
 * RecyclerView adapter that shows destination cities as image-and-name cells. The layout type
 * given to the constructor picks the cell layout and caps the count: type 0 shows at most 6
 * cities, and any other type shows at most 4 unless showAll is true. Tapping a cell posts a
 * CitySelectEvent with the city id on the default EventBus and then finishes the host. The click
 * handler casts the context to DesCitySelectActivity, so the adapter must be built with that
 * activity as its context.
 */
package com.bramerix.tourscool.model;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.activity.DesCitySelectActivity;
import com.bramerix.tourscool.widget.FrescoImageView;

import java.util.List;

import unnamed.CitySelectEvent;
import org.greenrobot.eventbus.EventBus;

/**
 * 目的地城市适配器
 */
public class CityPicAdapter extends RecyclerView.Adapter {

    /**
     * The list is held by reference; a null list makes the adapter show no cells.
     */
    private List<CitySelectModel.CitySelectBean> cities;
    private Context context;
    private boolean showAll = false;
    /**
     * 0 selects the head layout with a six-cell cap; any other value selects the regular layout
     * with a four-cell cap.
     */
    private int layoutType;

    public CityPicAdapter(Context mContext, List<CitySelectModel.CitySelectBean> cityList, int type) {
        this.context = mContext;
        this.cities = cityList;
        this.layoutType = type;
    }


    /**
     * Defers to the default, so every cell reports the same view type; onCreateViewHolder branches
     * on layoutType, not viewType.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // The branch uses the adapter-wide layoutType, so all cells in one adapter share a single
        // layout.
        if (layoutType == 0) {
            view = LayoutInflater.from(context).
                    inflate(R.layout.item_voice_main_head_pic, parent, false);
        } else {
            view = LayoutInflater.from(context).
                    inflate(R.layout.item_voice_main_pic, parent, false);
        }
        return new CityPicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final CityPicViewHolder viewHolder = (CityPicViewHolder) holder;

        // position stays below getItemCount, which never exceeds the list size, so this get stays
        // in range.
        final CitySelectModel.CitySelectBean city = cities.get(position);
        viewHolder.nameView.setText(city.name);
        viewHolder.coverImage.setImageURI(city.image);

        // The listener captures the city for this position, and each bind installs a new one, so
        // recycled holders post the right id.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 发送所选城市并关闭选择页
                EventBus.getDefault().post(new CitySelectEvent(city.id));
                ((DesCitySelectActivity)context).finish();
            }
        });

    }

    /**
     * With 10 cities, type 0 gives 6, another type gives 4, or 10 if showAll is true; with 3
     * cities every case gives 3.
     */
    @Override
    public int getItemCount() {
        if (layoutType == 0) {
            if (cities != null) {
                return cities.size() > 6 ? 6 : cities.size();
            }
        } else {
            if (cities != null) {
                if (showAll) {
                    return cities.size();
                }
                return cities.size() > 4 ? 4 : cities.size();
            }
        }
        // Reached only when cities is null.
        return 0;
    }

    /**
     * Holds the cover and name views found once in the inflated cell. Both layouts must contain
     * fv_cover and tv_name, or these fields are null and binding fails.
     */
    class CityPicViewHolder extends RecyclerView.ViewHolder {

        FrescoImageView coverImage;
        TextView nameView;

        public CityPicViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.fv_cover);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }
}
