/*
 * Shows up to three hot destinations as picture cards with name and description. A tap logs an
 * analytics event with the name and routes to the product list, filtered by the destination's name
 * and category. Only the first three entries are displayed, however long the list is.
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
import com.bramerix.tourscool.widget.FrescoImageView;

import java.util.List;

import unnamed.Router;

/**
 * 热门城市列表适配
 */

public class HomeHotAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<DestinationBean> destinations;

    public HomeHotAdapter(Context context, List<DestinationBean> destinations) {
        this.context = context;
        this.destinations = destinations;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_home_hot_view1, parent, false);
        HotViewHolder holder = new HotViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        HotViewHolder viewHolder = (HotViewHolder) holder;
        // Binding does nothing when the list is null or empty, or when the entry at position is
        // null, leaving the holder as it was.
        if (destinations != null && destinations.size() != 0) {
            final DestinationBean destination = destinations.get(position);
            if (destination != null) {
                final String name = destination.name;
                // An empty name, description or image URL leaves the matching view untouched
                // instead of clearing it.
                if (!TextUtils.isEmpty(name)) {
                    viewHolder.placeText.setText(name);
                }

                String desc = destination.desc;
                if (!TextUtils.isEmpty(desc)) {
                    viewHolder.descText.setText(desc);
                }

                String image_url = destination.image_url;
                if (!TextUtils.isEmpty(image_url)) {
                    viewHolder.picImage.setImageURI(image_url);
                }

                // destination and name are captured at bind time for the click handler.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        MobclickAgent.onEvent(context, "HomeHotDestination", name);
                        // item_type is fixed to "0" for this entry point; name and category come
                        // from the bound destination.
                        Router.getInstance().build("/product/list")
                                .withString("item_type", "0")
                                .withString("name", destination.name)
                                .withString("category", destination.category)
                                .navigation();
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {

        // Caps the count at three: 5 destinations give 3 rows, 2 give 2. The list must be non-null
        // here.
        int size = destinations.size();
        return size > 3 ? 3 : size;
    }

    class HotViewHolder extends RecyclerView.ViewHolder {

        FrescoImageView picImage;
        TextView placeText;
        TextView descText;

        public HotViewHolder(View view) {
            super(view);
            // View ids are looked up once per holder and reused on every bind.
            picImage = (FrescoImageView) view.findViewById(R.id.iv_pic_place_ffhd);
            descText = (TextView) view.findViewById(R.id.tv_desc_ihhv1);
            placeText = (TextView) view.findViewById(R.id.tv_place_ihhv1);
        }
    }
}
