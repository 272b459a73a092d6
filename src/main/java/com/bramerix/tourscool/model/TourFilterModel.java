/*
 * Public fields named as the server's JSON keys, so a JSON parser fills them directly. Every
 * filter uses the same group shape, so one piece of code can show any of them.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

/**
 * The filters offered for a tour list: one group per filter, each with its items (the city
 * groups also by pinyin), and the names of the city and the type the list is for.
 */
public class TourFilterModel implements Serializable {
    public String tour_city;
    public String type_name;
    public FilterGroup departure_city;
    public FilterGroup start_city;
    public FilterGroup stop_city;
    public FilterGroup span_city;
    public FilterGroup duration;
    public FilterGroup price;
    public FilterGroup tag;
    public FilterGroup product_type;
    public FilterGroup brand;
    public FilterGroup lines;
    public FilterGroup filter_tabs;
    public FilterGroup filter_tabs_sub;

    public static class FilterGroup implements Serializable {
        public List<ItemBean> items;
        public List<ItemBean> pinyin;
    }

    /**
     * One choice of a filter: id, name and title come from the server, while isSelected stays
     * false until the app sets it.
     */
    public static class ItemBean implements Serializable {
        public String id;
        public String name;
        public String title;
        public boolean isSelected; // set by the app when the user picks the item
    }
}
