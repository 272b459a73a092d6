/*
 * Turns a tour's price fields into labelled per-person price rows. The constructor checks each
 * price string in a fixed order: adult, child, single, single_pu, double, triple, quad, five, six,
 * seven and eight. It adds a row only for non-empty strings, with a label from string resources
 * chosen by the ziyou flag. Prices are cut to their whole part by stripDecimals before storing.
 * Binding formats them with AppUtils.normalizeYen and a per-person suffix.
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

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.ExpenseBean;
import com.bramerix.tourscool.model.GroupPriceBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;

public class GroupPriceListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Rows in display order; only the constructor fills this list.
     */
    private List<GroupPriceBean> prices;

    /**
     * A null priceBean yields zero rows. TextUtils.isEmpty treats null and "" alike, so missing
     * and blank fields are both skipped, leaving anywhere from 0 to 11 rows.
     */
    public GroupPriceListAdapter(Context context, ExpenseBean.PriceBean priceBean, boolean ziyou) {
        this.prices = new ArrayList<>();
        this.context = context;
        this.priceBean = priceBean;
        if (priceBean != null) {
            // Adult and child labels don't depend on ziyou; only the rows from single onward
            // switch label sets.
            if (!TextUtils.isEmpty(priceBean.price_adult)) {
                GroupPriceBean adultPrice = new GroupPriceBean();
                adultPrice.name = context.getString(R.string.tour_detail_price_adult);
                // Drops everything from the first "." on, so "1299.00" becomes "1299". A value
                // with no "." is kept whole.
                adultPrice.price = stripDecimals(priceBean.price_adult);
                prices.add(adultPrice);
            }
            if (!TextUtils.isEmpty(priceBean.price_kids)) {
                GroupPriceBean childPrice = new GroupPriceBean();
                childPrice.name = context.getString(R.string.tour_detail_price_child);
                childPrice.price = stripDecimals(priceBean.price_kids);
                prices.add(childPrice);
            }
            if (!TextUtils.isEmpty(priceBean.price_single)) {
                GroupPriceBean singlePlus = new GroupPriceBean();
                // ziyou picks the self_tour_detail label, otherwise the tour_detail one.
                if (ziyou) {
                    singlePlus.name = context.getString(R.string.self_tour_detail_price_single);
                } else {
                    singlePlus.name = context.getString(R.string.tour_detail_price_single);
                }
                singlePlus.price = stripDecimals(priceBean.price_single);
                prices.add(singlePlus);
            }
            // Unlike the other rows, the ziyou label here is tour_detail_price_single_reduce
            // rather than a self_tour resource, and the other label is
            // tour_detail_price_single_plus.
            if (!TextUtils.isEmpty(priceBean.price_single_pu)) {
                GroupPriceBean singlePlus = new GroupPriceBean();
                if (ziyou) {
                    singlePlus.name = context.getString(R.string.tour_detail_price_single_reduce);
                } else {
                    singlePlus.name = context.getString(R.string.tour_detail_price_single_plus);
                }
                singlePlus.price = stripDecimals(priceBean.price_single_pu);
                prices.add(singlePlus);
            }
            // With price_double "899.50" and ziyou false, this adds a row labelled by
            // tour_detail_price_double that holds "899".
            if (!TextUtils.isEmpty(priceBean.price_double)) {
                GroupPriceBean doublePrice = new GroupPriceBean();
                if (ziyou) {
                    doublePrice.name = context.getString(R.string.self_tour_detail_price_double);
                } else {
                    doublePrice.name = context.getString(R.string.tour_detail_price_double);
                }
                doublePrice.price = stripDecimals(priceBean.price_double);
                prices.add(doublePrice);
            }
            if (!TextUtils.isEmpty(priceBean.price_triple)) {
                GroupPriceBean triplePrice = new GroupPriceBean();
                if (ziyou) {
                    triplePrice.name = context.getString(R.string.self_tour_detail_price_three);
                } else {
                    triplePrice.name = context.getString(R.string.tour_detail_price_three);
                }
                triplePrice.price = stripDecimals(priceBean.price_triple);
                prices.add(triplePrice);
            }
            if (!TextUtils.isEmpty(priceBean.price_quad)) {
                GroupPriceBean quadPrice = new GroupPriceBean();
                if (ziyou) {
                    quadPrice.name = context.getString(R.string.self_tour_detail_price_four);
                } else {
                    quadPrice.name = context.getString(R.string.tour_detail_price_four);
                }
                quadPrice.price = stripDecimals(priceBean.price_quad);
                prices.add(quadPrice);
            }
            if (!TextUtils.isEmpty(priceBean.price_five)) {
                GroupPriceBean fivePrice = new GroupPriceBean();
                if (ziyou) {
                    fivePrice.name = context.getString(R.string.self_tour_detail_price_five);
                } else {
                    fivePrice.name = context.getString(R.string.tour_detail_price_five);
                }
                fivePrice.price = stripDecimals(priceBean.price_five);
                prices.add(fivePrice);
            }
            if (!TextUtils.isEmpty(priceBean.price_six)) {
                GroupPriceBean sixPrice = new GroupPriceBean();
                if (ziyou) {
                    sixPrice.name = context.getString(R.string.self_tour_detail_price_six);
                } else {
                    sixPrice.name = context.getString(R.string.tour_detail_price_six);
                }
                sixPrice.price = stripDecimals(priceBean.price_six);
                prices.add(sixPrice);
            }
            if (!TextUtils.isEmpty(priceBean.price_seven)) {
                GroupPriceBean sevenPrice = new GroupPriceBean();
                if (ziyou) {
                    sevenPrice.name = context.getString(R.string.self_tour_detail_price_seven);
                } else {
                    sevenPrice.name = context.getString(R.string.tour_detail_price_seven);
                }
                sevenPrice.price = stripDecimals(priceBean.price_seven);
                prices.add(sevenPrice);
            }
            if (!TextUtils.isEmpty(priceBean.price_eight)) {
                GroupPriceBean eightPrice = new GroupPriceBean();
                if (ziyou) {
                    eightPrice.name = context.getString(R.string.self_tour_detail_price_eight);
                } else {
                    eightPrice.name = context.getString(R.string.tour_detail_price_eight);
                }
                eightPrice.price = stripDecimals(priceBean.price_eight);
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
        // Rows bind by index, and every price kind shares one holder layout.
        GroupPriceBean price = prices.get(i);
        PriceHolder priceHolder = (PriceHolder) viewHolder;
        priceHolder.nameView.setText(price.name);
        // The suffix is appended after normalizeYen formats the already stripped price, so a
        // stored "1299" becomes normalizeYen("1299") followed by "/人".
        priceHolder.priceView.setText(AppUtils.normalizeYen(price.price) + "/人");
    }

    @Override
    public int getItemCount() {
        return prices.size();
    }

    /**
     * Holder for item_group_price: a label view and a price view.
     */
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

    /**
     * Truncates rather than rounds, so "12.99" gives "12". The argument must be non-null; every
     * caller passes a field already checked with TextUtils.isEmpty.
     */
    private static String stripDecimals(String value) {
        int dot = value.indexOf(".");
        return dot < 0 ? value : value.substring(0, dot);
    }
}
