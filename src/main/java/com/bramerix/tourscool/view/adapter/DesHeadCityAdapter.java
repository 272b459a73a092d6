/*
 * Shows up to three cities on the destination header. Each row has a cover loaded through
 * ImageLoader, a distance and a name. A tap opens the scenic details page with that city's
 * tour_city_id. Only the first three list entries are ever bound.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.DesHeadModel;
import com.bramerix.tourscool.widget.FrescoImageView;

import java.util.List;

import unnamed.ImageLoader;
import unnamed.Router;

public class DesHeadCityAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<DesHeadModel.CityBean> cities;

    public DesHeadCityAdapter(Context context, List<DesHeadModel.CityBean> cities) {
        this.context = context;
        this.cities = cities;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_des_head_city, parent, false);
        CityViewHolder cityViewHolder = new CityViewHolder(view);
        return cityViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        CityViewHolder cityViewHolder = (CityViewHolder) holder;
        // The same default image serves as the placeholder while loading and as the fallback when
        // loading fails.
        ImageLoader.with(context)
                .load(cities.get(position).image)
                .placeholder(R.mipmap.icon_default_mid)
                .error(R.mipmap.icon_default_mid)
                .into(cityViewHolder.coverView);

        cityViewHolder.distanceView.setText(cities.get(position).distance);
        cityViewHolder.nameView.setText(cities.get(position).name);

        // The listener captures the bound position and reads tour_city_id from the list only at
        // click time.
        cityViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.getInstance().build("/scenic/details")
                        .withString("tour_city_id", cities.get(position).tour_city_id)
                        .navigation();
            }
        });

    }

    @Override
    public int getItemCount() {
        // Caps the row count at three: seven cities give 3 rows, two give 2.
        if (cities.size() > 3) {
            return 3;
        } else {
            return cities.size();
        }
    }

    class CityViewHolder extends RecyclerView.ViewHolder {

        FrescoImageView coverView;
        TextView distanceView;
        TextView nameView;

        public CityViewHolder(View itemView) {
            super(itemView);

            coverView = (FrescoImageView) itemView.findViewById(R.id.fv_cover);
            distanceView = (TextView) itemView.findViewById(R.id.tv_distance);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
