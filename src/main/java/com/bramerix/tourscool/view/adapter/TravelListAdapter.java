/*
 * Renders a tour's day-by-day itinerary. Each TravelBean becomes a row with a day label, a title,
 * content and hotel text passed through HtmlImageLoader, a three-line meal summary, and a nested
 * list of attractions. buildMealText turns each meal's flag and remark into one line, and
 * onBindViewHolder joins the three lines with breaks. The constructor's list is read directly for
 * counting and binding, so it must be non-null.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.TravelBean;

import java.util.List;

import unnamed.HtmlImageLoader;

/**
 * RecyclerView适配器
 */

public class TravelListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<TravelBean> travels;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_travel_list, viewGroup, false);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ListViewHolder holder = (ListViewHolder) viewHolder;

        final TravelBean travel = travels.get(i);
        // Positions count from zero, so the first row reads D1 and the fifth reads D5.
        holder.dayLabel.setText("D" + (i + 1));
        holder.titleText.setText(travel.title);
        HtmlImageLoader.loadImageIntoText(context, holder.contentText, travel.content);
        // The hotel text is loaded before the visibility check; an empty or null hotel then hides
        // the whole hotel block.
        HtmlImageLoader.loadImageIntoText(context, holder.hotelText, travel.hotel);
        if (TextUtils.isEmpty(travel.hotel)) {
            holder.hotelLayout.setVisibility(View.GONE);
        } else {
            holder.hotelLayout.setVisibility(View.VISIBLE);
        }

        String breakfast = "";
        // A missing meal object or a missing single meal leaves that line empty, and only a
        // contain_meal of exactly "1" counts as included.
        if (travel.meal != null && travel.meal.breakfast != null) {
            breakfast = buildMealText(0, travel.meal.breakfast.contain_meal.equals("1"), travel.meal.breakfast.remark);
        }

        String lunch = "";
        if (travel.meal != null && travel.meal.lunch != null) {
            lunch = buildMealText(1, travel.meal.lunch.contain_meal.equals("1"), travel.meal.lunch.remark);
        }

        String dinner = "";
        if (travel.meal != null && travel.meal.dinner != null) {
            dinner = buildMealText(2, travel.meal.dinner.contain_meal.equals("1"), travel.meal.dinner.remark);
        }

        // The three slots are always joined: with only breakfast present the result is the
        // breakfast text followed by two empty breaks, so missing meals show as blank lines.
        String html = breakfast + "<br />" + lunch + "<br />" + dinner;
        holder.mealText.setText(Html.fromHtml(html));

        // Only the last day hides its divider; both branches are set because a recycled holder
        // keeps the previous visibility.
        if (i == travels.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        // A day with no attractions clears the adapter, since holders are recycled.
        if (travel.attractions != null && travel.attractions.size() > 0) {

            // Each bind builds a fresh layout manager and AttractionListAdapter for this day's
            // attractions.
            holder.attractionList.setLayoutManager(new LinearLayoutManager(context));
            AttractionListAdapter adapter = new AttractionListAdapter(context, travel.attractions);
            holder.attractionList.setAdapter(adapter);
        } else {
            holder.attractionList.setAdapter(null);
        }
    }

    @Override
    public int getItemCount() {
        return travels.size();
    }

    public TravelListAdapter(Context context, List<TravelBean> travels) {
        this.context = context;
        this.travels = travels;
    }

    /**
     * The index picks the label: 0 for breakfast, 1 for lunch, 2 for supper, and any other value
     * gives an empty label. A non-empty remark replaces the include or not-include wording
     * entirely. For example, lunch with containMeal true and no remark gives the lunch label
     * followed by the include string.
     */
    private String buildMealText(int mealIndex, boolean containMeal, String remark) {

        String label = "";
        if (mealIndex == 0) {
            label = context.getString(R.string.tour_detail_travel_breakfast);
        } else if (mealIndex == 1) {
            label = context.getString(R.string.tour_detail_travel_lunch);
        } else if (mealIndex == 2) {
            label = context.getString(R.string.tour_detail_travel_supper);
        }
        if (!TextUtils.isEmpty(remark)) {
            label += remark;
        } else {
            if (containMeal) {
                label += context.getString(R.string.tour_detail_travel_include);
            } else {
                label += context.getString(R.string.tour_detail_travel_include_not);
            }
        }

        return label;
    }

    class ListViewHolder extends RecyclerView.ViewHolder {

        TextView dayLabel, titleText, contentText, hotelText, mealText;
        RelativeLayout hotelLayout;
        View divider;
        RecyclerView attractionList;

        public ListViewHolder(View view) {
            super(view);
            dayLabel = (TextView) view.findViewById(R.id.tv_trip_day);
            titleText = (TextView) view.findViewById(R.id.tv_trip_name);
            contentText = (TextView) view.findViewById(R.id.tv_trip_content);
            hotelText = (TextView) view.findViewById(R.id.tv_hotel_content);
            mealText = (TextView) view.findViewById(R.id.tv_meal_content);
            hotelLayout = (RelativeLayout) view.findViewById(R.id.rl_hotel_view);
            divider = view.findViewById(R.id.divider);
            attractionList = (RecyclerView) view.findViewById(R.id.rv_attraction);
        }
    }
}
