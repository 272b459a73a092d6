/*
 * Shows each entry of the adapter's data list as HTML in one hotel text view per row, with images
 * loaded through HtmlImageLoader. BaseAdapter's create and bind hooks delegate to
 * createHotelHolder and bindViewHolder. createHotelHolder inflates item_travel_distance_hotel
 * whatever the view type.
 */
package com.bramerix.tourscool.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.adapter.BaseAdapter;

import java.util.List;

import unnamed.HtmlImageLoader;

public class HotelAdapter extends BaseAdapter {

    private Context hostContext;

    @Override
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createHotelHolder(parent,viewType);
    }

    @Override
    public void bindItemViewHolder(ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only ever returns a HotelViewHolder.
        bindViewHolder((HotelViewHolder)holder,position);
    }

    public HotelAdapter(Context _context){
        super(_context);
        this.hostContext = _context;
    }

    public HotelViewHolder createHotelHolder(ViewGroup parent, int ViewType){
        return new HotelViewHolder(parent,R.layout.item_travel_distance_hotel);
    }

    public void bindViewHolder(HotelViewHolder hotelViewHolder, int position){
        // Each data entry must be a String; any other type throws ClassCastException here.
        HtmlImageLoader.loadImageIntoText(hostContext, hotelViewHolder.hotelText,(String) data.get(position));
    }

    @Override
    public void setData(List data) {
        super.setData(data);
    }

    class HotelViewHolder extends ViewHolder{
        TextView hotelText;
        /**
         * The layout resource id arrives in the viewType parameter and is passed on to ViewHolder
         * unchanged.
         */
        protected HotelViewHolder(ViewGroup parent, int viewType) {
            super(parent, viewType);
            hotelText = (TextView) itemView.findViewById(R.id.tv_tour_detail_travel_hotel);
        }
    }

}
