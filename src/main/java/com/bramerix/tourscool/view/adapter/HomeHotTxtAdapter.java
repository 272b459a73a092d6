/*
 * Shows hot destinations as text-only items, with one row per entry in the list. A tap logs an
 * analytics event with the name and routes to the product list, filtered by the destination's
 * name, start city and span city.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.DestinationModel.DestinationBean;

import java.util.List;

import unnamed.Router;

/**
 * 热门目的地列表适配
 */

public class HomeHotTxtAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<DestinationBean> destinations;

    public HomeHotTxtAdapter(Context context, List<DestinationBean> destinations) {
        this.context = context;
        this.destinations = destinations;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_home_hot_view2, parent, false);
        HotTxtViewHolder holder = new HotTxtViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        HotTxtViewHolder viewHolder = (HotTxtViewHolder) holder;
        // A null or empty list, or a null entry, leaves the holder without text or a click
        // listener from this call.
        if (destinations != null && destinations.size() != 0) {

            final DestinationBean destination = destinations.get(position);
            if (destination != null) {
                final String name = destination.name;
                // An empty name falls back to the home_hot_city string, so the row always has
                // text. The analytics event and the route still use the raw name.
                if (!TextUtils.isEmpty(name)) {
                    viewHolder.nameText.setText(name);
                } else {
                    viewHolder.nameText.setText(context.getString(R.string.home_hot_city));
                }

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(context, "HomeHotDestination", name);

                        // item_type is fixed to "0"; start_city and span_city are passed exactly
                        // as stored on the destination.
                        Router.getInstance().build("/product/list")
                                .withString("item_type", "0")
                                .withString("name", destination.name)
                                .withString("start_city", destination.start_city)
                                .withString("span_city", destination.span_city)
                                .navigation();
                    }
                });

            }
        }

    }

    @Override
    public int getItemCount() {
        // There is no cap: the row count equals the list size, and the list must be non-null.
        return destinations.size();
    }

    class HotTxtViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;

        public HotTxtViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.tv_top_fhhhd);
        }
    }
}
