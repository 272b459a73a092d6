/*
 * Summarises a tour's itinerary: its length as text and as a day count, start and end cities,
 * attraction total, language, an overview resume and per-day TravelBean items.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

public class ItineraryBean implements Serializable {

    public String duration; // 行程天数
    public int duration_days; // 行程天数

    public String startCity; // 从
    public String endCity; // 到
    public String total_attractions; // 行程景点
    public String provider_language; // 交流语言
    public ItineraryResume itinerary_resume; // 行程表
    public List<TravelBean> items;
}
