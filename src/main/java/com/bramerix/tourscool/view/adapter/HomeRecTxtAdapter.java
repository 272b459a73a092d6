/*
 * Binds text-only destination entries into a RecyclerView, each a title above a keyword. A tap
 * logs an event and routes to the entry's link the same way HomeRecAdapter does, passing item_type
 * "0" and the title as keyword.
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

import java.util.List;

import unnamed.Router;

/**
 * 热门目的地文字类型
 */
public class HomeRecTxtAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<HomeRecDestBean> items;

    public HomeRecTxtAdapter(Context context, List<HomeRecDestBean> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_home_rec_view2, viewGroup, false);
        return new TxtViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        TxtViewHolder holder = (TxtViewHolder) viewHolder;
        // With a null or empty list the holder keeps its inflated state and gets no listener.
        if (items == null || items.size() == 0) {
            return;
        }
        final HomeRecDestBean bean = items.get(position);
        if (bean != null) {
            String topStr = bean.title;
            // An empty title falls back to the home_hot_city string resource; the keyword below is
            // set unconditionally.
            if (!TextUtils.isEmpty(topStr)) {
                holder.topText.setText(topStr);
            } else {
                holder.topText.setText(context.getString(R.string.home_hot_city));
            }
            holder.bottomText.setText(bean.keyword);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position + 4 continues after HomeRecAdapter's 1 to 3, so position 0 logs
                    // RecommendedDestinations4 and position 1 logs RecommendedDestinations5.
                    MobclickAgent.onEvent(context,"RecommendedDestinations"+(position+4));
                    // Without a link the tap still logs but routes nowhere; the keyword sent is
                    // the raw title, even when the view shows the fallback string.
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
     * Unlike HomeRecAdapter there is no cap, so every entry is shown.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    class TxtViewHolder extends RecyclerView.ViewHolder {
        TextView topText;
        TextView bottomText;

        public TxtViewHolder(View itemView) {
            super(itemView);
            topText = itemView.findViewById(R.id.tv_top_fhhhd);
            bottomText = itemView.findViewById(R.id.tv_bottom_fhhhd);
        }
    }
}
