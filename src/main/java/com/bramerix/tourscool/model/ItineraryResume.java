/*
 * Gives an itinerary's summary in text form: the cities toured, hotel and driving-time notes, each
 * meal, and what is not included.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

public class ItineraryResume implements Serializable {
    public List<String> tour_city_list; // 旅游城市

    public String hotel_resume; // 酒店

    public String driving_time_resume; // 驾车时间
    public String breakfast_meal; // 早餐
    public String lunch_meal; // 中餐
    public String dinner_meal; // 晚餐
    public String not_include_meal; // 未包括

}
