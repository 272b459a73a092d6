/*
 * A newer home header made of navigation, banners, assurance items, recommended destinations, a
 * special section, product tabs, select tabs and a month-by-month tour calendar, each with its own
 * bean type.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

//新的首页headModel
public class HomeHeaderNewModel implements Serializable{
    public List<HomeNavBean> nav;
    public List<HomeBannerBean> banner;
    public List<HomeSafeBean> assurance;
    public List<HomeRecDestBean> rec_dest;
    public HomeSpecialBean special;
    public List<HomeProductTabBean> product_tabs;
    public List<HomeSelectTabBean> select_tabs;
    /**
     * Each HomeMonthBean in this list is one month tab with its themes.
     */
    public List<HomeMonthBean> tour_calendar;
}
