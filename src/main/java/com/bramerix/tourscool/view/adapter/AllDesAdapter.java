/*
 * Lists destination categories by name and routes a tap to one of two screens. Categories with
 * dest_home set open the destination home with the category id as the tour city. All others open
 * the product list, searching by the category name with the category, start city and span city
 * filled from the bean. The list is fixed at construction, and a null list shows no rows.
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

import java.util.List;

import unnamed.Router;

public class AllDesAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<DesCategoryData> categories;

    public AllDesAdapter(Context context, List<DesCategoryData> categories) {
        this.context = context;
        this.categories = categories;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored; every row inflates the same layout.
        View view = LayoutInflater.from(context).inflate(R.layout.item_route2_view, parent, false);
        return new DesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DesViewHolder viewHolder = (DesViewHolder) holder;
        final DesCategoryData category = categories.get(position);
        viewHolder.nameView.setText(category.name);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean's dest_home flag alone decides which screen the tap opens.
                if (category.dest_home){
                    Router.getInstance().build("/destination/home").withString("tour_city_id", category.id).navigation();
                } else {
                    // The name becomes the search keyword and the id becomes start_city here,
                    // while the home route sends the same id as tour_city_id.
                    Router.getInstance().build("/product/list")
                            .withString("keyword", category.name)
                            .withString("item_type", "0")
                            .withString("category", category.category)
                            .withString("start_city", category.id)
                            .withString("span_city", category.span_city)
                            .navigation();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than failing.
        return categories != null ? categories.size() : 0;
    }

    class DesViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public DesViewHolder(View itemView) {
            super(itemView);
            // The lookup happens once per holder, not on every bind.
            nameView = (TextView) itemView.findViewById(R.id.tv_route);
        }
    }
}
