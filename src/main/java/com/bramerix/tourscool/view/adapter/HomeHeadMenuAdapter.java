/*
 * Shows the home header menu as icon-and-title items from a list of NavBean entries and turns a
 * tap into in-app navigation. Binding sets the title, sizes icons from the sixth item on to 40dp,
 * and loads the icon URL. A tap logs an analytics event, rewrites two app-style link forms into
 * web routes, then hands the parsed URI to the router with the item title.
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
import com.bramerix.tourscool.model.HomeHeaderModel;
import com.bramerix.tourscool.widget.FrescoImageView;

import java.util.List;

import unnamed.Router;
import unnamed.ScreenUtils;

/**
 * 头部功能菜单列表适配
 */

public class HomeHeadMenuAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<HomeHeaderModel.NavBean> navItems;

    public HomeHeadMenuAdapter(Context context, List<HomeHeaderModel.NavBean> navItems) {
        this.context = context;
        this.navItems = navItems;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_head_menu, parent, false);
        MenuViewHolder holder = new MenuViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        MenuViewHolder viewHolder = (MenuViewHolder) holder;
        viewHolder.nameText.setText(navItems.get(position).title);
        // Positions 0 to 4 keep the icon size from the layout. From position 5 on, the icon is set
        // to 40dp square, converted to pixels.
        if (position > 4) {
            ViewGroup.LayoutParams layoutParams = viewHolder.iconImage.getLayoutParams();
            layoutParams.width = ScreenUtils.dpToPx(40);
            layoutParams.height = ScreenUtils.dpToPx(40);
            viewHolder.iconImage.setLayoutParams(layoutParams);
        }
        viewHolder.iconImage.setImageURI(navItems.get(position).image_url);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The event is logged on every tap, even when the item has no link.
                MobclickAgent.onEvent(context, "EntranceIcon");

                //程序内部使用跳转
                if (!TextUtils.isEmpty(navItems.get(position).link_url)) {

                    String link_url = navItems.get(position).link_url;
                    // Example: a link containing open/ProductListVC?itemType=2 becomes the web
                    // product/list path with item_type=2. replace swaps every occurrence, so these
                    // substrings are rewritten anywhere in the link. Links matching neither form
                    // pass through unchanged.
                    if (link_url.contains("open/ProductListVC")) {
                        link_url = link_url.replace("open/ProductListVC", "m.tourscool.com/product/list");
                        link_url = link_url.replace("itemType", "item_type");
                    } else if (link_url.contains("open/WebVC")) {
                        link_url = link_url.replace("open/WebVC", "m.tourscool.com/product/web");
                        link_url = link_url.replace("itemType", "item_type");
                        link_url = link_url.replace("urlPath", "url_path");
                    }
                    Uri uri = Uri.parse(link_url);
                    // The title travels as an extra alongside the URI.
                    Router.getInstance().build(uri).withString("title", navItems.get(position).title)
                            .navigation();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // navItems must be non-null; every entry gets a row.
        return navItems.size();
    }

    class MenuViewHolder extends RecyclerView.ViewHolder {

        FrescoImageView iconImage;
        TextView nameText;

        public MenuViewHolder(View view) {
            super(view);
            iconImage = (FrescoImageView) view.findViewById(R.id.iv_icon);
            nameText = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
