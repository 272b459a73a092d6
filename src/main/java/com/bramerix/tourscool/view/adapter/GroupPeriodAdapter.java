/*
 * Lists a tour's departure dates with their prices, followed by a final "more" row. The
 * constructor flattens month groups into one list of day entries. getItemCount caps what is shown
 * at seven dates plus the more row, and getItemViewType marks the last row as the more row.
 * Clicking a date or the more row records an analytics event and routes to the room-and-date
 * screen. It passes the product from the hosting TourDetailActivity and, for a date row, the
 * chosen entry.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.activity.TourDetailActivity;
import com.bramerix.tourscool.model.CalenderPriceBean;
import com.bramerix.tourscool.model.DateBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.Router;
import unnamed.AppUtils;
import unnamed.ValueJoiner;

public class GroupPeriodAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<DateBean> dates;

    /**
     * priceBeans must be non-null. Each month's year and month strings are copied into every one
     * of its days in input order; months with a null or empty day list add nothing.
     */
    public GroupPeriodAdapter(Context context, List<CalenderPriceBean> priceBeans) {
        this.dates = new ArrayList<>();
        this.context = context;
        if (priceBeans.size() > 0) {
            for (CalenderPriceBean priceBean : priceBeans) {
                String years = priceBean.years;
                String month = priceBean.month;
                List<CalenderPriceBean.DayPriceBean> days = priceBean.days;
                if (days != null && days.size() > 0) {
                    for (CalenderPriceBean.DayPriceBean day : days) {
                        DateBean dateBean = new DateBean();
                        dateBean.year = years;
                        dateBean.month = month;
                        dateBean.day = day.day;
                        dateBean.price = day.price;
                        dateBean.special = day.is_special;
                        dates.add(dateBean);
                    }
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_group_period, viewGroup, false);
            return new DateHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_group_period_more, viewGroup, false);
            return new MoreHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (getItemViewType(i) == 1) {
            DateHolder dateHolder = (DateHolder) viewHolder;
            final DateBean date = dates.get(i);
            String year = date.year;
            String month = date.month;
            String day = date.day;
            // Joins the raw fields with dashes only so that ValueJoiner.getWeek can be called; the
            // visible label uses month/day plus that result.
            String ymd = year + "-" + month + "-" + day;
            String week = ValueJoiner.getWeek(context, ymd);

            dateHolder.dateView.setText(month + "/" + day + " " + week);
            dateHolder.priceView.setText(AppUtils.normalizeYen(date.price));
            // The else branch hides the tag again because holders are reused across positions.
            if (date.special) {
                dateHolder.tagView.setVisibility(View.VISIBLE);
            } else {
                dateHolder.tagView.setVisibility(View.GONE);
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //友盟事件统计
                    MobclickAgent.onEvent(context, "PDetailPrice");

                    // The cast requires this adapter to be built with a TourDetailActivity as its
                    // Context; the more row's click relies on the same cast.
                    Router.getInstance().build("/product/roomdate")
                            .withSerializable("product", ((TourDetailActivity) context).getProduct())
                            .withSerializable("date", date)
                            .navigation();
                }
            });
        } else {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //友盟事件统计
                    MobclickAgent.onEvent(context, "PDetailPriceMore");

                    Router.getInstance().build("/product/roomdate")
                            .withSerializable("product", ((TourDetailActivity) context).getProduct())
                            .navigation();
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is type 2, the more row, and all others are type 1; onCreateViewHolder
        // inflates the date layout only for type 1.
        if (getItemCount() == position + 1) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        // Seven or more dates show exactly the first seven plus the more row, so 10 dates give 8
        // rows. Fewer dates add one row: 3 dates give 4 rows with the more row at position 3, and
        // no dates give a single more row.
        if (dates != null && dates.size() >= 7) {
            return 8;
        } else if (dates != null) {
            return dates.size() + 1;
        } else {
            return 0;
        }
    }

    class DateHolder extends RecyclerView.ViewHolder {

        TextView tagView;
        TextView dateView;
        TextView priceView;

        public DateHolder(View itemView) {
            super(itemView);
            tagView = itemView.findViewById(R.id.tv_tag);
            dateView = itemView.findViewById(R.id.tv_date);
            priceView = itemView.findViewById(R.id.tv_price);
        }
    }

    class MoreHolder extends RecyclerView.ViewHolder {

        public MoreHolder(View itemView) {
            super(itemView);
        }
    }
}
