/*
 * Builds a vertical list of city sections, each a title above a nested grid of city pictures fed
 * by CityPicAdapter. The section's type string picks the layout. Type "0" gives a three-column
 * grid with the more label hidden. Any other type gives a two-column grid whose more label appears
 * only when the section has more than four entries.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.CityPicAdapter;
import com.bramerix.tourscool.model.CitySelectModel;

import java.util.List;

public class CitySelectAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<CitySelectModel> models;

    public CitySelectAdapter(Context context, List<CitySelectModel> models) {
        this.context = context;
        this.models = models;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_voice_main, parent, false);
        return new CitySelectAdapter.CityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CityViewHolder cityViewHolder = (CityViewHolder) holder;

        CitySelectModel model = models.get(position);

        cityViewHolder.titleView.setText(model.title);

        // Each bind sets a new layout manager and a new nested adapter, or a null one, so a
        // recycled holder never keeps the previous section's grid.
        if (model.type.equals("0")) {
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            cityViewHolder.itemList.setLayoutManager(layoutManager);
            // Passes 0 as the third argument, against 1 in the two-column branch; model.data is
            // handed over as it is, without the null or empty check the other branch makes.
            CityPicAdapter adapter = new CityPicAdapter(context, model.data, 0);
            cityViewHolder.itemList.setAdapter(adapter);
            cityViewHolder.moreView.setVisibility(View.GONE);
        } else {
            GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
            cityViewHolder.itemList.setLayoutManager(layoutManager);
            // For a non-"0" section with null or empty data, a recycled holder's previous adapter
            // is cleared and the more label is hidden.
            if (model.data != null && model.data.size() > 0) {
                CityPicAdapter adapter = new CityPicAdapter(context, model.data,1);
                cityViewHolder.itemList.setAdapter(adapter);

                // Five entries make the more label visible; four or fewer keep it gone.
                if (model.data.size() > 4) {
                    cityViewHolder.moreView.setVisibility(View.VISIBLE);
                } else {
                    cityViewHolder.moreView.setVisibility(View.GONE);
                }
            } else {
                cityViewHolder.itemList.setAdapter(null);
                cityViewHolder.moreView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        // One row per section model; the size of models is read without a null check.
        return models.size();
    }

    class CityViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, moreView;
        RecyclerView itemList;

        private CityViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_item);
            moreView = itemView.findViewById(R.id.tv_more);
            itemList = itemView.findViewById(R.id.rv_item);
        }
    }
}
