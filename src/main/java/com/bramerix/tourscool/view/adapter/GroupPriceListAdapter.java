package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.ExpenseBean;
import com.bramerix.tourscool.model.GroupPriceBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;

/**
 * Lists the per-person price lines of a tour, in a fixed order from adult to eight-person rooms,
 * skipping empty fields.
 */
public class GroupPriceListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<GroupPriceBean> prices;

    /**
     * When ziyou is true, room-sharing rows use the self-tour labels. For the single supplement,
     * the reduction wording is used instead of the plus wording.
     */
    public GroupPriceListAdapter(Context context, ExpenseBean.PriceBean priceBean, boolean ziyou) {
        this.prices = new ArrayList<>();
        this.context = context;
        this.priceBean = priceBean;
        if (priceBean != null) {
            if (!TextUtils.isEmpty(priceBean.price_adult)) {
                GroupPriceBean adultPrice = new GroupPriceBean();
                adultPrice.name = context.getString(R.string.tour_detail_price_adult);
                // Drops everything from the first "." on, so "1299.00" becomes "1299". A value
                // with no "." gives indexOf -1 and substring throws.
                adultPrice.price = priceBean.price_adult.substring(0, priceBean.price_adult.indexOf("."));
                prices.add(adultPrice);
            }
            if (!TextUtils.isEmpty(priceBean.price_kids)) {
                GroupPriceBean childPrice = new GroupPriceBean();
                childPrice.name = context.getString(R.string.tour_detail_price_child);
                childPrice.price = priceBean.price_kids.substring(0, priceBean.price_kids.indexOf("."));
                prices.add(childPrice);
            }
            if (!TextUtils.isEmpty(priceBean.price_single)) {
                GroupPriceBean singlePlus = new GroupPriceBean();
                if (ziyou) {
                    singlePlus.name = context.getString(R.string.self_tour_detail_price_single);
                } else {
                    singlePlus.name = context.getString(R.string.tour_detail_price_single);
                }
                singlePlus.price = priceBean.price_single.substring(0, priceBean.price_single.indexOf("."));
                prices.add(singlePlus);
            }
            // Reuses the variable name singlePlus, but this row is a separate price from the one
            // added before it.
            if (!TextUtils.isEmpty(priceBean.price_single_pu)) {
                GroupPriceBean singlePlus = new GroupPriceBean();
                if (ziyou) {
                    singlePlus.name = context.getString(R.string.tour_detail_price_single_reduce);
                } else {
                    singlePlus.name = context.getString(R.string.tour_detail_price_single_plus);
                }
                singlePlus.price = priceBean.price_single_pu.substring(0, priceBean.price_single_pu.indexOf("."));
                prices.add(singlePlus);
            }
            if (!TextUtils.isEmpty(priceBean.price_double)) {
                GroupPriceBean doublePrice = new GroupPriceBean();
                if (ziyou) {
                    doublePrice.name = context.getString(R.string.self_tour_detail_price_double);
                } else {
                    doublePrice.name = context.getString(R.string.tour_detail_price_double);
                }
                doublePrice.price = priceBean.price_double.substring(0, priceBean.price_double.indexOf("."));
                prices.add(doublePrice);
            }
            if (!TextUtils.isEmpty(priceBean.price_triple)) {
                GroupPriceBean triplePrice = new GroupPriceBean();
                if (ziyou) {
                    triplePrice.name = context.getString(R.string.self_tour_detail_price_three);
                } else {
                    triplePrice.name = context.getString(R.string.tour_detail_price_three);
                }
                triplePrice.price = priceBean.price_triple.substring(0, priceBean.price_triple.indexOf("."));
                prices.add(triplePrice);
            }
            if (!TextUtils.isEmpty(priceBean.price_quad)) {
                GroupPriceBean quadPrice = new GroupPriceBean();
                if (ziyou) {
                    quadPrice.name = context.getString(R.string.self_tour_detail_price_four);
                } else {
                    quadPrice.name = context.getString(R.string.tour_detail_price_four);
                }
                quadPrice.price = priceBean.price_quad.substring(0, priceBean.price_quad.indexOf("."));
                prices.add(quadPrice);
            }
            if (!TextUtils.isEmpty(priceBean.price_five)) {
                GroupPriceBean fivePrice = new GroupPriceBean();
                if (ziyou) {
                    fivePrice.name = context.getString(R.string.self_tour_detail_price_five);
                } else {
                    fivePrice.name = context.getString(R.string.tour_detail_price_five);
                }
                fivePrice.price = priceBean.price_five.substring(0, priceBean.price_five.indexOf("."));
                prices.add(fivePrice);
            }
            if (!TextUtils.isEmpty(priceBean.price_six)) {
                GroupPriceBean sixPrice = new GroupPriceBean();
                if (ziyou) {
                    sixPrice.name = context.getString(R.string.self_tour_detail_price_six);
                } else {
                    sixPrice.name = context.getString(R.string.tour_detail_price_six);
                }
                sixPrice.price = priceBean.price_six.substring(0, priceBean.price_six.indexOf("."));
                prices.add(sixPrice);
            }
            if (!TextUtils.isEmpty(priceBean.price_seven)) {
                GroupPriceBean sevenPrice = new GroupPriceBean();
                if (ziyou) {
                    sevenPrice.name = context.getString(R.string.self_tour_detail_price_seven);
                } else {
                    sevenPrice.name = context.getString(R.string.tour_detail_price_seven);
                }
                sevenPrice.price = priceBean.price_seven.substring(0, priceBean.price_seven.indexOf("."));
                prices.add(sevenPrice);
            }
            if (!TextUtils.isEmpty(priceBean.price_eight)) {
                GroupPriceBean eightPrice = new GroupPriceBean();
                if (ziyou) {
                    eightPrice.name = context.getString(R.string.self_tour_detail_price_eight);
                } else {
                    eightPrice.name = context.getString(R.string.tour_detail_price_eight);
                }
                eightPrice.price = priceBean.price_eight.substring(0, priceBean.price_eight.indexOf("."));
                prices.add(eightPrice);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_group_price, viewGroup, false);
        return new PriceHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        GroupPriceBean price = prices.get(i);
        PriceHolder priceHolder = (PriceHolder) viewHolder;
        priceHolder.nameView.setText(price.name);
        // The integer price is formatted by normalizeYen, then the per-person suffix is added.
        priceHolder.priceView.setText(AppUtils.normalizeYen(price.price) + "/人");
    }

    @Override
    public int getItemCount() {
        return prices.size();
    }

    class PriceHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView priceView;

        public PriceHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            priceView = itemView.findViewById(R.id.tv_price);
        }
    }

    private ExpenseBean.PriceBean priceBean;
}
