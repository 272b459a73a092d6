/*
 * Renders home navigation entries from HomeNavBean items into the header menu layout and turns
 * taps into routed navigation. Binding sets the title and shrinks the icon to 35dp from the sixth
 * item on. It then starts an image load that shows a default icon while loading and on failure. A
 * tap logs an analytics event numbered by the item's one-based position, rewrites two app-style
 * link forms into web routes, and navigates to the parsed URI with the item title.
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
import com.bramerix.tourscool.model.HomeNavBean;

import java.util.List;

import unnamed.ImageLoader;
import unnamed.Router;
import unnamed.ScreenUtils;

/**
 * 头部功能菜单列表适配
 */

public class HomeHeadNavAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<HomeNavBean> navItems;

    /**
     * Same layout as HomeHeadMenuAdapter, but it reads HomeNavBean fields and loads icons through
     * ImageLoader into a plain ImageView.
     */
    public HomeHeadNavAdapter(Context context, List<HomeNavBean> navItems) {
        this.context = context;
        this.navItems = navItems;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_home_head_menu, parent, false);
        NavViewHolder holder = new NavViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        NavViewHolder viewHolder = (NavViewHolder) holder;
        viewHolder.nameText.setText(navItems.get(position).nav_title);
        // Indices 0 to 4 keep the layout's icon size; index 5 onward is set to 35dp square in
        // pixels.
        if (position > 4) {
            ViewGroup.LayoutParams layoutParams = viewHolder.iconImage.getLayoutParams();
            layoutParams.width = ScreenUtils.dpToPx(35);
            layoutParams.height = ScreenUtils.dpToPx(35);
            viewHolder.iconImage.setLayoutParams(layoutParams);
        }

        //加载网络图片显示
        ImageLoader.with(context)
                .load(navItems.get(position).nav_image)
                .placeholder(R.mipmap.icon_default_small)
                .error(R.mipmap.icon_default_small)
                .applyDefaultOptions().into(viewHolder.iconImage);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The event name is one-based: position 0 logs HomeIcon1, position 6 logs
                // HomeIcon7.
                MobclickAgent.onEvent(context, "HomeIcon" + String.valueOf(position + 1));

                //URL链接跳转
                if (!TextUtils.isEmpty(navItems.get(position).nav_link)) {

                    // Null or empty links skip navigation, so only the event above is recorded.
                    String nav_link = navItems.get(position).nav_link;
                    // Example: open/WebVC?itemType=1&urlPath=x becomes the web product/web path
                    // with item_type=1&url_path=x. Every occurrence is replaced, and other links
                    // are used as given.
                    if (nav_link.contains("open/ProductListVC")) {
                        nav_link = nav_link.replace("open/ProductListVC", "m.tourscool.com/product/list");
                        nav_link = nav_link.replace("itemType", "item_type");
                    } else if (nav_link.contains("open/WebVC")) {
                        nav_link = nav_link.replace("open/WebVC", "m.tourscool.com/product/web");
                        nav_link = nav_link.replace("itemType", "item_type");
                        nav_link = nav_link.replace("urlPath", "url_path");
                    }
                    Uri uri = Uri.parse(nav_link);
                    // The title is passed as an extra together with the URI.
                    Router.getInstance().build(uri).withString("title", navItems.get(position).nav_title)
                            .navigation();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Every item in navItems is shown; the list must be non-null.
        return navItems.size();
    }

    class NavViewHolder extends RecyclerView.ViewHolder {

        ImageView iconImage;
        TextView nameText;

        public NavViewHolder(View view) {
            super(view);
            iconImage = (ImageView) view.findViewById(R.id.iv_icon);
            nameText = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
