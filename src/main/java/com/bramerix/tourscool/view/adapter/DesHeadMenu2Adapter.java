/*
 * Shows destination home menu entries as an icon and a title, setting the icon URI directly on a
 * FrescoImageView. A tap logs the "EntranceIcon" event to Umeng analytics. If the entry has a
 * link, it then routes to that link as a URI, passing the entry's title and an isdes flag of true.
 * Every entry in the list is shown, with no cap.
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
import com.bramerix.tourscool.model.DesHeadModel;
import com.bramerix.tourscool.widget.FrescoImageView;

import java.util.List;

import unnamed.Router;

/**
 * 功能：目的地主页 menu 适配器
 */
public class DesHeadMenu2Adapter extends RecyclerView.Adapter {

    private Context context;

    private List<DesHeadModel.NavBean> navs;

    public DesHeadMenu2Adapter(Context context, List<DesHeadModel.NavBean> navs) {
        this.context = context;
        this.navs = navs;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_des_head_menu, parent, false);

        RecyclerView.ViewHolder viewHolder = new Menu2ViewHolder(view);

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        Menu2ViewHolder viewHolder = (Menu2ViewHolder) holder;

        viewHolder.nameView.setText(navs.get(position).title);
        viewHolder.iconView.setImageURI(navs.get(position).image_url);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged before the link check, so taps on entries without a link are
                // still counted.
                MobclickAgent.onEvent(context, "EntranceIcon");

                // An entry with an empty or null link_url does nothing beyond the analytics event.
                if (!TextUtils.isEmpty(navs.get(position).link_url)) {
                    Uri uri = Uri.parse(navs.get(position).link_url);

                    // Routing goes by the parsed URI rather than a fixed path, so the link itself
                    // chooses the destination page.
                    Router.getInstance().build(uri)
                            .withString("title", navs.get(position).title)
                            .withBoolean("isdes", true)
                            .navigation();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // No cap here, unlike the other destination header adapters; navs must be non-null.
        return navs.size();
    }

    class Menu2ViewHolder extends RecyclerView.ViewHolder {

        FrescoImageView iconView;
        TextView nameView;

        public Menu2ViewHolder(View itemView) {
            super(itemView);
            iconView = (FrescoImageView) itemView.findViewById(R.id.iv_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
