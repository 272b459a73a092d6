/*
 * Binds each NavBean to a title and an icon in rows inflated from item_home_head_menu. A tap logs
 * the "EntranceIcon" analytics event and, when link_url is set, routes to it as a URI with the
 * title and isdes set to true. Apart from the layout and the image loading, the behaviour matches
 * DesHeadMenu2Adapter, and every entry is shown.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.DesHeadModel;

import java.util.List;

import unnamed.ImageLoader;
import unnamed.Router;

/**
 * 功能：目的地首页 menu 适配器
 */
public class DesHeadMenuAdapter extends RecyclerView.Adapter {

    /**
     * Destination home menu entries; the icon loads through ImageLoader into a plain ImageView.
     */
    private Context context;

    /**
     * Must be non-null, since getItemCount reads its size without a check.
     */
    private List<DesHeadModel.NavBean> navs;

    public DesHeadMenuAdapter(Context context, List<DesHeadModel.NavBean> navs) {
        this.context = context;
        this.navs = navs;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_home_head_menu, parent, false);

        RecyclerView.ViewHolder viewHolder = new MenuViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        MenuViewHolder viewHolder = (MenuViewHolder) holder;

        viewHolder.nameView.setText(navs.get(position).title);

        // The small default image is used both as the placeholder while loading and as the
        // fallback if loading fails.
        ImageLoader.with(context)
                .load(navs.get(position).image_url)
                .placeholder(R.mipmap.icon_default_small)
                .error(R.mipmap.icon_default_small)
                .into(viewHolder.iconView);

        // The listener captures the bound position and reads title and link_url from the list at
        // click time.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "EntranceIcon");

                // Entries without a link only record the analytics event.
                if (!TextUtils.isEmpty(navs.get(position).link_url)) {
                    Uri uri = Uri.parse(navs.get(position).link_url);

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
        // No cap on the row count; every NavBean gets a row.
        return navs.size();
    }

    class MenuViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView nameView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
