package com.bramerix.tourscool.model;

import java.io.Serializable;

/**
 * Each comment lists in brackets the request types where the field is used.
 */
public class TourParamsModel implements Serializable {
    public String tour_city; //      旅游城市id （detail、product、article、local_pois）
    public String departure_city; //旅游城市 （detail）
    public String type; //          类型 (product) product 默认一号机 ； boat 邮轮
    public String product_type;    // 产品类型 （product）
    public String duration;   //     旅游天数      （product）
    public String attraction; //     旅游景点 id     （product）
    public String price;//           价格区间1~7     （product）
    public String page_size;//       每页条数        （product）
    /**
     * page is the only int here; an unset page defaults to 0.
     */
    public int page;//            页码            （product）
    public String tag;//             标签            （product）
    public String sub_type;//        旅行类型 地接系列 选填         （product）
    public String order;//           排序 (asc/desc) （product）
    public String order_by;//        排序字段       （product）
    public String span_city;
    public String start_city;
    public String stop_city;
    public String cruise_brand_id;
    public String cruise_id;
    public String keyword;
    public String category;
}
