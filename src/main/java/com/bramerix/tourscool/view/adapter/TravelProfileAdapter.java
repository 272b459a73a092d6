/*
 * Builds a short summary table of an itinerary as title and subtitle rows. setItinerary stores the
 * bean and runs buildItems at once. buildItems turns the itinerary and its resume into IconEntry
 * rows in a fixed order, so the rows are computed when the itinerary is set, not at bind time.
 * Binding only copies title and subtitle into the holder's two TextViews.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.ItineraryBean;
import com.bramerix.tourscool.model.ItineraryResume;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.IconEntry;

/**
 * RecyclerView适配器
 */

public class TravelProfileAdapter extends RecyclerView.Adapter {

    private ItineraryBean itinerary;
    /**
     * Starts empty, so getItemCount returns 0 until setItinerary is called.
     */
    private List<IconEntry> items = new ArrayList<>();
    private Context context;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((TravelProfileViewHolder) viewHolder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    public TravelProfileAdapter(Context context) {
        this.context = context;
    }

    public void setItinerary(ItineraryBean itinerary) {
        // The itinerary and its itinerary_resume must be non-null because buildItems reads them
        // right away.
        this.itinerary = itinerary;

        buildItems();
    }

    /**
     * 创建列表数据
     */
    private void buildItems() {
        ItineraryResume resume = itinerary.itinerary_resume;

        // Each meal count is a decimal string parsed with Integer.parseInt, which throws
        // NumberFormatException on anything else. With 2, 3 and 1 the sum is 6, and the text reads
        // 6次包含 followed by not_include_meal and 次自理. A sum of 0 or less gives 自理 alone.
        Integer meal = Integer.parseInt(resume.breakfast_meal) + Integer.parseInt(resume.lunch_meal) + Integer.parseInt(resume.dinner_meal);
        String mealResume;
        if (meal <= 0) {
            mealResume = "自理";
        } else {
            mealResume = meal + "次包含" + resume.not_include_meal + "次自理";
        }
        // "A/B" splits into two entries and is shown as A plus the multi-city suffix. "A" or an
        // empty string gives one entry shown as it is. A string made only of slashes gives no
        // entries and an empty subtitle.
        List<String> startCities = Arrays.asList(itinerary.startCity.split("/"));
        List<String> endCities = Arrays.asList(itinerary.endCity.split("/"));
        String startCity;
        if (startCities != null && startCities.size() > 0) {
            if (startCities.size() > 1) {
                startCity = startCities.get(0) + "等多地出发";
            } else {
                startCity = startCities.get(0);
            }
        } else {
            startCity = "";
        }

        String endCity;
        if (endCities != null && endCities.size() > 0) {
            if (endCities.size() > 1) {
                endCity = endCities.get(0) + "等多地出发";
            } else {
                endCity = endCities.get(0);
            }
        } else {
            endCity = "";
        }

        // Every entry is built up front; the block at the end decides which ones are added.
        IconEntry hotelEntry = new IconEntry();
        hotelEntry.title = "住宿";
        hotelEntry.subtitle = resume.hotel_resume;

        IconEntry attractionEntry = new IconEntry();
        attractionEntry.title = "景点";
        attractionEntry.subtitle = "共" + resume.tour_city_list.size() + "个景点";

        IconEntry mealEntry = new IconEntry();
        mealEntry.title = "用餐";
        mealEntry.subtitle = mealResume;

        IconEntry travelEntry = new IconEntry();
        travelEntry.title = "车程";
        travelEntry.subtitle = resume.driving_time_resume;

        IconEntry startEntry = new IconEntry();
        startEntry.title = "出发";
        startEntry.subtitle = startCity;

        IconEntry endEntry = new IconEntry();
        endEntry.title = "结束";
        endEntry.subtitle = endCity;

        IconEntry dayEntry = new IconEntry();
        dayEntry.title = "天数";
        dayEntry.subtitle = itinerary.duration;

        IconEntry providerEntry = new IconEntry();
        providerEntry.title = "服务语言";
        providerEntry.subtitle = itinerary.provider_language;

        // The hotel and driving rows are dropped when their resume equals the placeholder 暂无, and
        // the attraction row when tour_city_list is empty. The meal, start, end, days and language
        // rows are always added, so the table has five to eight rows.
        if (!resume.hotel_resume.equals("暂无")) {
            items.add(hotelEntry);
        }
        if (resume.tour_city_list.size() > 0) {
            items.add(attractionEntry);
        }
        items.add(mealEntry);
        if (!resume.driving_time_resume.equals("暂无")) {
            items.add(travelEntry);
        }
        items.add(startEntry);
        items.add(endEntry);
        items.add(dayEntry);
        items.add(providerEntry);
    }

    @NonNull
    public TravelProfileViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_travelprofile_viewholder, parent, false);
        return new TravelProfileViewHolder(view);
    }

    /**
     * The position indexes straight into items, so rows appear in the order set by buildItems.
     */
    public void bindItem(@NonNull TravelProfileViewHolder holder, int position) {
        IconEntry entry = items.get(position);
        holder.titleText.setText(entry.title);
        holder.contentText.setText(entry.subtitle);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class TravelProfileViewHolder extends RecyclerView.ViewHolder {


        private TextView titleText;
        private TextView contentText;

        public TravelProfileViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.tv_travel_profile_title);
            contentText = (TextView) view.findViewById(R.id.tv_travel_profile_content);
        }
    }
}
