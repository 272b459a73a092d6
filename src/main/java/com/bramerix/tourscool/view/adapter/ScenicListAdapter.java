/*
 * Binds ScenicItemBean entries into scenic-area cards and opens the scenic details page on tap.
 * Each card shows cover, name and brief, plus ticket price, distance and weather when present.
 * Each optional block is shown or hidden on every bind, so recycled cards never keep another
 * item's values.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.adapter.BaseAdapter;
import com.bramerix.tourscool.model.ScenicItemBean;
import com.bramerix.tourscool.widget.FrescoImageView;

import unnamed.DecimalUtils;
import unnamed.ImageLoader;
import unnamed.Router;

public class ScenicListAdapter extends BaseAdapter {

    @Override
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createListViewHolder(parent, viewType);
    }

    @Override
    public void bindItemViewHolder(ViewHolder viewHolder, int position) {
        bindListViewHolder((ListViewHolder) viewHolder, position);
    }

    /**
     * tour_city_id is concatenated onto an empty string so any field type reaches the router as a
     * String; for example, 12 becomes "12".
     */
    private static void navigateToDetail(ScenicItemBean mDestinationData, View view) {
        Router.getInstance().build("/scenic/details")
                .withString("tour_city_id", "" + mDestinationData.tour_city_id).navigation();
    }

    public ScenicListAdapter(Context context) {
        super(context);
    }

    public ListViewHolder createListViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(parent, R.layout.item_scenic_area_list);
    }

    /**
     * Despite its name, viewType here is the row position passed by bindItemViewHolder, and it
     * indexes the data list. A null entry is skipped entirely.
     */
    public void bindListViewHolder(ListViewHolder holder, int viewType) {
        ScenicItemBean data = (ScenicItemBean) this.data.get(viewType);
        if (data != null) {
            holder.coverImage.setImageURI(data.image);
            holder.titleText.setText(data.name);
            holder.descText.setText(data.brief);
            // The price is hidden when empty and shown otherwise.
            if (TextUtils.isEmpty(data.ticket_price)) {
                holder.priceText.setVisibility(View.GONE);
            } else {
                holder.priceText.setVisibility(View.VISIBLE);
                // The label is the scenic_area_item_ticket string, then the integer part of
                // ticket_price as returned by DecimalUtils.toIntegerPart, then a fixed suffix.
                holder.priceText.setText(context.getString(R.string.scenic_area_item_ticket) + DecimalUtils.toIntegerPart(data.ticket_price) + "/起");
            }
            // The distance row is shown only when there is a distance and hidden otherwise.
            if (!TextUtils.isEmpty(data.distance)) {
                holder.distanceLayout.setVisibility(View.VISIBLE);
                holder.distanceText.setText(data.distance);
            } else {
                holder.distanceLayout.setVisibility(View.GONE);
            }
            // A null weather hides the whole weather row; otherwise both its icon and its text are
            // set.
            ScenicItemBean.Weather weather = data.weather;
            if (weather != null) {
                holder.weatherLayout.setVisibility(View.VISIBLE);
                // The same small default icon is used as the placeholder while loading and as the
                // image if the load fails.
                ImageLoader.with(context)
                        .load(data.weather.image)
                        .placeholder(R.mipmap.icon_default_smallest)
                        .error(R.mipmap.icon_default_smallest)
                        .into(holder.weatherIcon);
                holder.weatherText.setText(weather.text);
            } else {
                holder.weatherLayout.setVisibility(View.GONE);
            }
            // The lambda captures this row's bean, so a tap opens the item bound to the row most
            // recently.
            holder.itemView.setOnClickListener(v ->
                    navigateToDetail(data, v));
        }
    }

    class ListViewHolder extends ViewHolder {
        private FrescoImageView coverImage;
        private TextView titleText;
        private ImageView weatherIcon;
        private TextView weatherText;
        private TextView descText;
        private TextView priceText;
        private LinearLayout weatherLayout;
        private LinearLayout distanceLayout;
        private TextView distanceText;
        public ListViewHolder(ViewGroup parent, int viewType) {
            super(parent, viewType);
            coverImage = itemView.findViewById(R.id.fiv_cover);
            titleText = itemView.findViewById(R.id.tv_title);
            weatherIcon = itemView.findViewById(R.id.iv_weather);
            weatherText = itemView.findViewById(R.id.tv_weather);
            descText = itemView.findViewById(R.id.tv_desc);
            priceText = itemView.findViewById(R.id.tv_money);
            weatherLayout = itemView.findViewById(R.id.ll_weather);
            distanceLayout = itemView.findViewById(R.id.ll_distance);
            distanceText = itemView.findViewById(R.id.tv_distance);
        }
    }
}
