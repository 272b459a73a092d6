/*
 * Binds destination cards into a RecyclerView, at most three, each with a cover image, a title and
 * a keyword. A tap logs an event numbered from the position, RecommendedDestinations1 to
 * RecommendedDestinations3. When the destination has a link, the tap also routes to that URI,
 * passing item_type "0" and the title as keyword. HomeRecTxtAdapter continues the same event
 * numbering from 4.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.HomeRecDestBean;
import com.bramerix.tourscool.widget.FrescoImageView;

import java.util.List;

import unnamed.Router;

/**
 * 热门目的地1,2,3适配器
 */
public class HomeRecAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<HomeRecDestBean> items;

    public HomeRecAdapter(Context context, List<HomeRecDestBean> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_home_rec_view1, viewGroup, false);
        return new RecViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        //数据的绑定
        RecViewHolder holder = (RecViewHolder) viewHolder;
        // With a null or empty list the holder is left as inflated and gets no click listener.
        if (items == null || items.size() == 0) {
            return;
        }
        final HomeRecDestBean bean = items.get(position);
        // Each field is set only when non-empty, so an empty title, keyword or image leaves
        // whatever the view already showed.
        if (bean != null) {
            String place = bean.title;
            if (!TextUtils.isEmpty(place)) {
                holder.placeText.setText(place);
            }
            String desc = bean.keyword;
            if (!TextUtils.isEmpty(desc)) {
                holder.descText.setText(desc);
            }
            String img = bean.image;
            if (!TextUtils.isEmpty(img)) {
                holder.coverImage.setImageURI(img);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position + 1 maps positions 0 to 2 onto event suffixes 1 to 3.
                    MobclickAgent.onEvent(context,"RecommendedDestinations"+(position+1));
                    // Without a link the tap still logs the event but routes nowhere.
                    if (!TextUtils.isEmpty(bean.link)) {
                        Uri parse = Uri.parse(bean.link);
                        Router.getInstance().build(parse)
                                .withString("item_type", "0")
                                .withString("keyword", bean.title)
                                .navigation();
                    }
                }
            });
        }
    }

    /**
     * Caps the count at three: a list of 5 shows 3 cards and a list of 2 shows 2.
     */
    @Override
    public int getItemCount() {
        int size = items.size();
        return size > 3 ? 3 : size;
    }

    class RecViewHolder extends RecyclerView.ViewHolder {
        FrescoImageView coverImage;
        TextView placeText;
        TextView descText;

        public RecViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_pic_place_ffhd);
            descText = itemView.findViewById(R.id.tv_desc_ihhv1);
            placeText = itemView.findViewById(R.id.tv_place_ihhv1);
        }
    }
}
