/*
 * Shows an itinerary as a sectioned list: each day is a section whose header carries a timeline, a
 * title, dinner text and spot tags. The day's entries appear as items only while that section is
 * marked expanded. Expansion is tracked per section index in a SparseBooleanArray that reads false
 * when unset, so every day starts collapsed until setAllExpanded runs. setDays must be called
 * before the list is laid out, because the count methods read days directly. Each item binds its
 * own nested lists of attractions and hotels.
 */
package com.bramerix.tourscool.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.adapter.BaseViewHolder;
import com.bramerix.tourscool.base.adapter.SectionedRecyclerViewAdapter;
import com.bramerix.tourscool.model.TravelDistanceBenan;
import com.bramerix.tourscool.model.TravelScenSpotBean;
import com.bramerix.tourscool.tagtextcontainer.TagContainerLayout;

import java.util.List;

import unnamed.HtmlImageLoader;

public class TravelDistanceAdapter extends SectionedRecyclerViewAdapter<BaseViewHolder, BaseViewHolder, BaseViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<TravelDistanceBenan> days;
    /**
     * Keyed by section index, not by day object, so flags stay with positions when setDays swaps
     * the list.
     */
    private SparseBooleanArray expanded;
    /**
     * Both hold only the adapter created by the latest item bind; each bind replaces them.
     */
    private ScenSpotAdapter scenSpotAdapter;
    private HotelAdapter hotelAdapter;

    public TravelDistanceAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.expanded = new SparseBooleanArray();
    }

    public void setDays(List<TravelDistanceBenan> days) {
        this.days = days;
        notifyDataSetChanged();
    }

    @Override
    public int getSectionCount() {
        // Both branches yield the same count; an empty list gives zero sections.
        return days.isEmpty() ? 0 : days.size();
    }

    @Override
    public int getSectionItemCount(int section) {
        // A day with three entries shows three items when expanded and none when collapsed or
        // empty.
        return expanded.get(section) && !days.get(section).sections.isEmpty() ? days.get(section).sections.size() : 0;
    }

    @Override
    public boolean hasFooter(int section) {
        // Every section reports no footer; the footer create and bind methods hold no logic.
        return false;
    }

    @Override
    public BaseViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(inflater.inflate(R.layout.item_travel_distance_header, parent, false));
    }

    @Override
    public BaseViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(inflater.inflate(R.layout.item_travel_distance, parent, false));
    }

    @Override
    public void bindHeaderViewHolder(BaseViewHolder holder, int section) {

        View viewLineTop = holder.findView(R.id.line_first);
        View viewLineBottom = holder.findView(R.id.line_sec);

        // The first header hides its upper connector so the timeline starts at day one.
        if (section == 0){

            viewLineTop.setVisibility(View.INVISIBLE);
        }else{
            viewLineTop.setVisibility(View.VISIBLE);
        }


        // The lower connector is hidden only for the last day of a multi-day list while it is
        // collapsed. For example, with four days, section 3 collapsed hides it, while expanding it
        // shows the line leading into its entries. A single-day list always keeps it.
        if(days.size() > 1 && section == days.size() - 1 && !expanded.get(section)){
            viewLineBottom.setVisibility(View.INVISIBLE);
        }else{
            viewLineBottom.setVisibility(View.VISIBLE);
        }

        // Built from sort_order with no space, so sort_order 2 reads "Day2".
        holder.setText(R.id.tv_travel_days, "Day" + days.get(section).sort_order);
        holder.setText(R.id.tv_travel_distance_name, days.get(section).title);

        holder.setText(R.id.tv_dinner_tags, days.get(section).dinnerstatus);

        TagContainerLayout tl_travel_distance_tags = (TagContainerLayout)holder.findView(R.id.tl_travel_distance_tags);
        // The tag container is restyled on every bind before setTags, so recycled headers never
        // keep earlier styling.
        tl_travel_distance_tags.setVisibility(View.VISIBLE);
        tl_travel_distance_tags.setTheme(-1);
        tl_travel_distance_tags.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        tl_travel_distance_tags.setBorderColor(context.getResources().getColor(R.color.transparent));

        tl_travel_distance_tags.setTagBackgroundColor(context.getResources().getColor(R.color.transparent));
        tl_travel_distance_tags.setTagTextColor(context.getResources().getColor(R.color.color_AEAEAE));
        tl_travel_distance_tags.setTagHorizontalPadding(10);
        tl_travel_distance_tags.setTagBorderColor(context.getResources().getColor(R.color.transparent));
        tl_travel_distance_tags.setTagTextSize(40.0F);
        tl_travel_distance_tags.setTagBdDistance(2.0F);
        tl_travel_distance_tags.setTags(days.get(section).scenspots);


    }

    @Override
    public void bindFooterViewHolder(BaseViewHolder holder, int section) {

    }

    @Override
    public void bindItemViewHolder(BaseViewHolder holder, int section, int position) {

        // The section picks the day and the position picks the entry within that day.
        final TravelScenSpotBean item = days.get(section).sections.get(position);

        HtmlImageLoader.loadImageIntoText(context,(TextView)holder.findView(R.id.tv_tour_detail_travel_summary),
                item.content);


        RecyclerView recyclerView = (RecyclerView)holder.findView(R.id.rv_item_attraction);
        // A fresh ScenSpotAdapter and layout manager are built on every bind. When there are no
        // spots, the nested list is hidden with GONE so it takes no space.
        if(item.scenSpots != null && item.scenSpots.size() != 0){
            recyclerView.setVisibility(View.VISIBLE);
            scenSpotAdapter = new ScenSpotAdapter(context);
            recyclerView .setLayoutManager(new LinearLayoutManager(context));
            scenSpotAdapter.setData(item.scenSpots);
            recyclerView.setAdapter(scenSpotAdapter);
        }else{
            recyclerView.setVisibility(View.GONE);
        }

        RecyclerView recyclerViewHotel = (RecyclerView)holder.findView(R.id.rv_item_hotel);
        // Same pattern as the attraction list: a new adapter per bind, with the list gone when
        // there are no hotels.
        if(item.hotels != null && item.hotels.size() != 0){
            recyclerViewHotel.setVisibility(View.VISIBLE);
            hotelAdapter = new HotelAdapter(context);
            recyclerViewHotel .setLayoutManager(new LinearLayoutManager(context));
            hotelAdapter.setData(item.hotels);

            recyclerViewHotel.setAdapter(hotelAdapter);
        }else{
            recyclerViewHotel.setVisibility(View.GONE);
        }

        // An empty dinner status hides the dinner card; any other text is shown in it.
        if(item.dinnerstatus.equals("")){
            holder.findView(R.id.cv_dinner_layout).setVisibility(View.GONE);
        }else{
            holder.findView(R.id.cv_dinner_layout).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_tour_detail_travel_dinner, item.dinnerstatus);
        }

        // Only entries of the last day show the v_mask view; all others keep it invisible but
        // still laid out.
        if(section == days.size()-1){
            holder.findView(R.id.v_mask).setVisibility(View.VISIBLE);
        }else{
            holder.findView(R.id.v_mask).setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Sets the same flag for every index in the current days list and then redraws, so it must
     * follow setDays.
     */
    public void setAllExpanded(boolean expanded) {
        for (int i = 0; i < days.size(); i++) {
            this.expanded.put(i, expanded);
        }
        notifyDataSetChanged();
    }
}
