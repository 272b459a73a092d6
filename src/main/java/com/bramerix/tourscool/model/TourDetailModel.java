/*
 * Bundles a tour's details: product info, itinerary, expenses, booking notices, reviews and the
 * dated price entries.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

public class TourDetailModel implements Serializable {
    public ProductBean product; // 产品信息（PorductBean）

    public ItineraryBean itinerary; // 行程部分（ItineraryBean）

    public ExpenseBean expense; //费用部分（ExpenseBean）

    public List<NoticeBean> notice; // 预订说明（NoticeBean）

    public ReviewBean reviews; // 评论部分（ReviewBean）

    public List<CalenderPriceBean> top_price; // 日期价格（CalenderPriceBean）
}
