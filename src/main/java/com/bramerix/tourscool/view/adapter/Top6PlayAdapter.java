/*
 * Shows destination cards with a cover, a title and a subtitle. A tap logs an analytics event and
 * opens the product list route, filtered by the card's own fields. The list is fixed in the
 * constructor and has no setter.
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
import com.bramerix.tourscool.widget.FrescoImageView;

import java.util.List;

import unnamed.Router;

public class Top6PlayAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<DesCategoryData> items;

    public Top6PlayAdapter(Context context, List<DesCategoryData> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_top6_play_view, parent, false);
        return new Top6PlayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Top6PlayViewHolder viewHolder = (Top6PlayViewHolder) holder;
        // Entries are used without a null check.
        final DesCategoryData item = items.get(position);

        viewHolder.coverImage.setImageURI(item.image);
        viewHolder.titleView.setText(item.content);
        viewHolder.descView.setText(item.subTitle);

        // The same event name is logged for every card, so the event does not say which card was
        // tapped.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context, "ClickDestinationTop6");
                // item_type is always "0", and the card's content is also sent as the list's name.
                // start_city, span_city, category and product_type are passed on exactly as
                // stored, including any null values.
                Router.getInstance().build("/product/list")
                        .withString("name", item.content)
                        .withString("item_type", "0")
                        .withString("start_city", item.start_city)
                        .withString("span_city", item.span_city)
                        .withString("category", item.category)
                        .withString("product_type", item.product_type)
                        .navigation();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list from the constructor shows no cards.
        return items != null ? items.size() : 0;
    }

    class Top6PlayViewHolder extends RecyclerView.ViewHolder {

        //封面
        FrescoImageView coverImage;
        //标题
        TextView titleView;
        //描述
        TextView descView;

        private Top6PlayViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_cover);
            titleView = itemView.findViewById(R.id.tv_title);
            descView = itemView.findViewById(R.id.tv_desc);
        }
    }
}
