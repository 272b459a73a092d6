/*
 * Builds the detailed form of an itinerary summary for a popup, where each IconEntry row has a
 * title, a longer subtitle and an icon drawable. setItinerary stores the bean and immediately runs
 * buildItems, which derives every row from the itinerary and its resume. Binding copies the three
 * fields into item_travepofile_popup's views. Unlike the short summary, city lists and attraction
 * names are shown in full through ValueJoiner.join.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.ItineraryBean;
import com.bramerix.tourscool.model.ItineraryResume;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.IconEntry;
import unnamed.ValueJoiner;

/**
 * RecyclerView适配器
 */

public class TravepofilePopupAdapter extends RecyclerView.Adapter {

    private ItineraryBean itinerary;
    /**
     * Empty until setItinerary runs, so the popup shows no rows before then.
     */
    private List<IconEntry> items = new ArrayList<>();
    private Context context;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((TravepofilePopupViewHolder) viewHolder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    public TravepofilePopupAdapter(Context context) {
        this.context = context;
    }

    public void setItinerary(ItineraryBean itinerary) {
        // The itinerary and its itinerary_resume must be non-null because buildItems reads both at
        // once.
        this.itinerary = itinerary;

        buildItems();
    }

    /**
     * 创建列表数据
     */
    private void buildItems() {
        ItineraryResume resume = itinerary.itinerary_resume;

        // The meal counts must be decimal strings, or Integer.parseInt throws
        // NumberFormatException. With 2, 3 and 1 the text reads 6次包含,2次早餐,3次午餐,1次晚餐, and a total
        // of 0 or less gives 自理.
        Integer meal = Integer.parseInt(resume.breakfast_meal) + Integer.parseInt(resume.lunch_meal) + Integer.parseInt(resume.dinner_meal);
        String mealResume;
        if (meal <= 0) {
            mealResume = "自理";
        } else {
            mealResume = meal + "次包含,"
                    + resume.breakfast_meal + "次早餐,"
                    + resume.lunch_meal + "次午餐,"
                    + resume.dinner_meal + "次晚餐";
        }
        // The cities are split on "/" and later passed whole to ValueJoiner.join with 出发 or 结束
        // appended, rather than being cut down to the first city.
        List<String> startCities = Arrays.asList(itinerary.startCity.split("/"));
        List<String> endCities = Arrays.asList(itinerary.endCity.split("/"));

        // tour_city_list must be non-null: it is joined here and its size is read for the
        // attraction subtitle.
        String tourCity = ValueJoiner.join(resume.tour_city_list);

        IconEntry hotelEntry = new IconEntry();
        hotelEntry.title = "住宿";
        hotelEntry.subtitle = resume.hotel_resume;
        // Icons are resolved from mipmap resources when the rows are built, so each entry carries
        // its drawable into binding.
        hotelEntry.icon = context.getDrawable(R.mipmap.hotel);

        IconEntry attractionEntry = new IconEntry();
        attractionEntry.title = "景点";
        attractionEntry.subtitle = "共" + resume.tour_city_list.size() + "个景点:包括" + tourCity;
        attractionEntry.icon = context.getDrawable(R.mipmap.scen_point);

        IconEntry mealEntry = new IconEntry();
        mealEntry.title = "用餐";
        mealEntry.subtitle = mealResume;
        mealEntry.icon = context.getDrawable(R.mipmap.restraunt);

        IconEntry travelEntry = new IconEntry();
        travelEntry.title = "车程";
        travelEntry.subtitle = resume.driving_time_resume;
        travelEntry.icon = context.getDrawable(R.mipmap.car);

        IconEntry startEntry = new IconEntry();
        startEntry.title = "出发";
        startEntry.subtitle = ValueJoiner.join(startCities) + "出发";
        startEntry.icon = context.getDrawable(R.mipmap.airport_tickets);

        IconEntry endEntry = new IconEntry();
        endEntry.title = "结束";
        endEntry.subtitle = ValueJoiner.join(endCities) + "结束";
        endEntry.icon = context.getDrawable(R.mipmap.airport_tickets2);

        IconEntry dayEntry = new IconEntry();
        dayEntry.title = "天数";
        dayEntry.subtitle = "总共" + itinerary.duration;
        dayEntry.icon = context.getDrawable(R.mipmap.traver_distance);

        IconEntry providerEntry = new IconEntry();
        providerEntry.title = "服务语言";
        providerEntry.subtitle = itinerary.provider_language;
        providerEntry.icon = context.getDrawable(R.mipmap.ic_travel_language);

        // Only the hotel and driving rows are dropped, and only when they equal the placeholder
        // 暂无. The attraction row is added even when tour_city_list is empty, so this table has six
        // to eight rows.
        if (!resume.hotel_resume.equals("暂无")) {
            items.add(hotelEntry);
        }
        items.add(attractionEntry);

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
    public TravepofilePopupViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_travepofile_popup, parent, false);
        return new TravepofilePopupViewHolder(view);
    }

    public void bindItem(@NonNull TravepofilePopupViewHolder holder, int position) {
        IconEntry entry = items.get(position);
        holder.titleText.setText(entry.title);
        holder.contentText.setText(entry.subtitle);
        // The image is set on every bind, so a recycled holder never keeps the previous row's
        // icon.
        holder.imageView.setImageDrawable(entry.icon);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class TravepofilePopupViewHolder extends RecyclerView.ViewHolder {


        private TextView titleText;
        private TextView contentText;
        private ImageView imageView;

        public TravepofilePopupViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.rv_popup_travepofile_title);
            contentText = (TextView) view.findViewById(R.id.rv_popup_travepofile_content);
            imageView = (ImageView) view.findViewById(R.id.rv_popup_travepofile_image);
        }
    }
}
