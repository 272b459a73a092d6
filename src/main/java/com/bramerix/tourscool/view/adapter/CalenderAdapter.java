/*
 * Renders a month grid of DateBean cells of three kinds: blank padding, disabled days, and
 * bookable days with a formatted price. Each branch sets the background and both texts again,
 * because holders are recycled and would otherwise keep an earlier day's look. Selection is not
 * stored here. A tap only posts the DateBean, and a new selection shows only when isSelect flags
 * change and the cells are bound again.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.DateBean;

import java.util.List;

import unnamed.DateSelectedEvent;
import org.greenrobot.eventbus.EventBus;
import unnamed.PriceFormatter;

/**
 * Calendar grid; tapping an enabled day posts a DateSelectedEvent through EventBus.
 */
public class CalenderAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * One DateBean per grid cell, padding cells included; held by reference, not copied.
     */
    private List<DateBean> days;

    public CalenderAdapter(Context context, List<DateBean> days) {
        this.context = context;
        this.days = days;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_calender_day, parent, false);
        return new DayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DayViewHolder viewHolder = (DayViewHolder) holder;
        DateBean date = days.get(position);
        // Padding cells disable dayLayout, clear the text, background and listener, and return
        // before any day state is bound.
        if (date.isEmpty) {
            viewHolder.dayLayout.setEnabled(false);
            viewHolder.dayLayout.setBackgroundColor(context.getResources().getColor(R.color.color_FFFFFF));
            viewHolder.dayView.setText("");
            viewHolder.priceView.setText("");
            viewHolder.itemView.setOnClickListener(null);
            return;
        } else {
            // Disabled days show the day number in grey with an empty price.
            if (date.isDisable) {
                viewHolder.itemView.setEnabled(false);
                viewHolder.dayLayout.setBackgroundColor(context.getResources().getColor(R.color.color_FFFFFF));
                viewHolder.dayView.setTextColor(context.getResources().getColor(R.color.color_C9C9C9));
                viewHolder.dayView.setText(date.day);
                viewHolder.priceView.setText("");
            } else {
                viewHolder.itemView.setEnabled(true);
                // A selected day shows white day and price text on the blue background; the
                // weekend and special colors are skipped.
                if (date.isSelect) {
                    viewHolder.dayLayout.setBackgroundColor(context.getResources().getColor(R.color.color_399EF6));
                    viewHolder.dayView.setTextColor(context.getResources().getColor(R.color.color_FFFFFF));
                    viewHolder.priceView.setTextColor(context.getResources().getColor(R.color.color_FFFFFF));
                } else {
                    viewHolder.dayLayout.setBackgroundColor(context.getResources().getColor(R.color.color_FFFFFF));
                    // For unselected days the day number is red on weekends and the price is red
                    // when special; a special weekend day gets both red, a plain weekday both
                    // dark.
                    if (date.isWeekend) {
                        viewHolder.dayView.setTextColor(context.getResources().getColor(R.color.color_FF0000));
                    } else {
                        viewHolder.dayView.setTextColor(context.getResources().getColor(R.color.color_191919));
                    }
                    if (date.special) {
                        viewHolder.priceView.setTextColor(context.getResources().getColor(R.color.color_FF0000));
                    } else {
                        viewHolder.priceView.setTextColor(context.getResources().getColor(R.color.color_191919));
                    }
                }
                viewHolder.dayView.setText(date.day);
                // The price text comes from PriceFormatter; the day text is set as-is.
                viewHolder.priceView.setText(PriceFormatter.format(date.price));
            }
        }
        // Reached by disabled and bookable days alike; the listener posts the DateBean captured
        // for this bind.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new DateSelectedEvent(date));
            }
        });
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    class DayViewHolder extends RecyclerView.ViewHolder {

        TextView dayView;
        TextView priceView;
        RelativeLayout dayLayout;

        public DayViewHolder(View itemView) {
            super(itemView);
            dayLayout = (RelativeLayout) itemView.findViewById(R.id.rl_date_view);
            dayView = (TextView) itemView.findViewById(R.id.tv_date);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
        }
    }

}
