/*
 * Shows route cards, each with a cover image and a title formatted from the category's country
 * name and content. A tap opens the product list, filtered by that country name and category. The
 * list is given at construction, and a null list shows no rows.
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
import com.bramerix.tourscool.model.DesCategoryData;
import com.bramerix.tourscool.widget.FrescoImageView;

import java.util.List;

import unnamed.Router;

public class AllRouteAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<DesCategoryData> categories;

    public AllRouteAdapter(Context context, List<DesCategoryData> categories) {
        this.context = context;
        this.categories = categories;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_all_route_view, parent, false);
        return new RouteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RouteViewHolder viewHolder = (RouteViewHolder) holder;
        final DesCategoryData category = categories.get(position);
        // A null entry returns before anything is set, so the row keeps whatever image, title and
        // listener it last had.
        if (category == null){
            return;
        }
        viewHolder.coverView.setImageURI(category.image);
        // The des_route_all format string receives the country name as its first argument and the
        // content as its second.
        String s = String.format(context.getString(R.string.des_route_all), category.countryName, category.content);
        viewHolder.titleView.setText(s);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This route passes the country as "name", where AllDesAdapter's product-list
                // route passes a "keyword".
                Router.getInstance().build("/product/list")
                        .withString("name", category.countryName)
                        .withString("item_type", "0")
                        .withString("category", category.category)
                        .navigation();
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories != null ? categories.size() : 0;
    }

    class RouteViewHolder extends RecyclerView.ViewHolder {
        FrescoImageView coverView;
        TextView titleView;

        /**
         * Private, yet the outer adapter can still call it because this class is nested inside it.
         */
        private RouteViewHolder(View itemView) {
            super(itemView);
            coverView = (FrescoImageView) itemView.findViewById(R.id.iv_cover);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
