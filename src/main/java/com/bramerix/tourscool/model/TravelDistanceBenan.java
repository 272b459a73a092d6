package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

/**
 * scenspots holds thumbnail images of the spots.
 */
public class TravelDistanceBenan implements Serializable {


    public List<String> scenspots; // 缩略景点图  image  旅游天数 title 住宿信息 hotel 餐食信息 meal  dinner dinnerstatus 0 1 包含晚餐  住宿信息 hotel
    public String product_itinerary_id; // product_itinerary_id 行程id
    public String title; // 第一天
    public String sort_order; // sort_order 排列序号 0 1 2 3 4


    /**
     * "1" means dinner is included.
     */
    public String dinnerstatus; // 1 包含晚餐

    public List<TravelScenSpotBean> sections; //景区 scenSpots 景区信息 进入景点信息 content scenSpots name 景区名称  latlng 城市经纬度 cityid 景区id images 景区图片 <String>供展示
}
