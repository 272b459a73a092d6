/*
 * Shows hot-sale products in a list. Each row shows cover, name, price, rating and traveler count
 * from a TopSaleBean in the inherited data list. A tap logs an analytics event and routes to the
 * product detail page with the product id. Holder creation and binding from the base adapter are
 * forwarded to the methods below.
 */
package com.bramerix.tourscool.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.adapter.BaseAdapter;
import com.bramerix.tourscool.model.TopSaleBean;
import com.bramerix.tourscool.widget.FrescoImageView;

import unnamed.DecimalUtils;
import unnamed.Router;

/**
 * 热卖商品列表适配
 */

public class HomeListAdapter extends BaseAdapter {

    public HomeListAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createHomeListViewHolder(parent, viewType);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void bindItemViewHolder(ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder builds only HomeListViewHolder.
        bindItem((HomeListViewHolder) holder, position);
    }

    public HomeListViewHolder createHomeListViewHolder(ViewGroup parent, int viewType) {
        return new HomeListViewHolder(parent, R.layout.item_hot_sale_new);
    }

    @SuppressLint("SetTextI18n")
    public void bindItem(HomeListViewHolder viewHolder, int position) {

        final TopSaleBean sale = (TopSaleBean) this.data.get(position);
        viewHolder.coverImage.setImageURI(sale.image);
        viewHolder.titleText.setText(sale.name);

        // A non-empty special price takes precedence over the default price; either one is passed
        // through DecimalUtils.toIntegerPart before display.
        if (!TextUtils.isEmpty(sale.special_price)) {
            viewHolder.priceText.setText(DecimalUtils.toIntegerPart(sale.special_price));
        } else {
            viewHolder.priceText.setText(DecimalUtils.toIntegerPart(sale.default_price));
        }

        String comment_score = sale.comment_score;
        // A zero score hides the label with INVISIBLE, which keeps its space so the row layout
        // does not shift. Visibility is set in both branches because holders are reused for other
        // rows.
        if (DecimalUtils.isZero(comment_score)) {
            viewHolder.scoreText.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.scoreText.setVisibility(View.VISIBLE);
            String score = DecimalUtils.ensureDecimal(comment_score);
            // The score is passed through DecimalUtils.ensureDecimal and suffixed with 分.
            viewHolder.scoreText.setText(score + "分");
        }

        // Only an empty value or the exact string "0" hides the count, so "00" would still show.
        // Otherwise, for example, "12" displays as 12人出行.
        if (TextUtils.isEmpty(sale.sales) || sale.sales.equals("0")) {
            viewHolder.salesText.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.salesText.setVisibility(View.VISIBLE);
            viewHolder.salesText.setText(sale.sales + "人出行");
        }

        // sale is captured at bind time, so the route uses this row's product_id.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MobclickAgent.onEvent(context, "HomeHotSale");

                Router.getInstance().build("/product/detail")
                        .withString("productId", sale.product_id)
                        .navigation();
            }
        });
    }


    class HomeListViewHolder extends ViewHolder {
        FrescoImageView coverImage;
        TextView titleText;
        TextView priceText;
        TextView scoreText;
        TextView salesText;

        private HomeListViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            coverImage = (FrescoImageView) itemView.findViewById(R.id.iv_cover);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            scoreText = (TextView) itemView.findViewById(R.id.tv_traveler_score);
            salesText = (TextView) itemView.findViewById(R.id.tv_traveler_num);
        }
    }
}
