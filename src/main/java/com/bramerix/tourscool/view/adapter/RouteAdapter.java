/*
 * Lists DesCategoryData routes as text rows with an optional hot tag. Each tap logs an analytics
 * event and opens the product list filtered by that route. The route list is held by reference and
 * counted directly, so changes to it show up once the caller notifies the adapter.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.DesCategoryData;

import java.util.List;

import unnamed.Router;

public class RouteAdapter extends RecyclerView.Adapter {
    private List<DesCategoryData> routes;
    private Context context;

    public RouteAdapter(Context context, List<DesCategoryData> routes) {
        this.context = context;
        this.routes = routes;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_route_view, parent, false);
        return new RouteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RouteViewHolder routeHolder = (RouteViewHolder) holder;
        DesCategoryData data = routes.get(position);
        // A null entry is skipped entirely: no text is set and no click listener is attached.
        if (data != null) {
            routeHolder.routeText.setText(data.content);
            // Visibility is set both ways so a recycled row does not keep a hot tag from an
            // earlier route.
            if (data.is_hot) {
                routeHolder.hotTagText.setVisibility(View.VISIBLE);
            } else {
                routeHolder.hotTagText.setVisibility(View.GONE);
            }
            routeHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "ClickDestinationWay");
                    // No tour_city key is sent here. The query is the route's name, category,
                    // start_city and span_city, and item_type is always "0".
                    Router.getInstance().build("/product/list")
                            .withString("name", data.content)
                            .withString("item_type", "0")
                            .withString("category", data.category)
                            .withString("start_city", data.start_city)
                            .withString("span_city", data.span_city)
                            .navigation();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        if (routes != null) {
            return routes.size();
        }
        return 0;
    }

    class RouteViewHolder extends RecyclerView.ViewHolder {
        TextView routeText;
        TextView hotTagText;

        public RouteViewHolder(View itemView) {
            super(itemView);
            routeText = itemView.findViewById(R.id.tv_route);
            hotTagText = itemView.findViewById(R.id.tv_hot_tag);
        }
    }
}
