/*
 * Header data for a destination page: background image, gallery and video totals, coordinates,
 * city id and name. Hot and nearby city lists, special products and guide articles each come with
 * a more flag, and there are four tag entries and two navigation menus. ActicleData is the one
 * static nested class; CityBean, TagBean and NavBean are inner classes and need an enclosing
 * DesHeadModel to be created.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

public class DesHeadModel implements Serializable {

    /**
     * Static, so an ActicleData can be created without a DesHeadModel.
     */
    public static class ActicleData implements Serializable{
        public String article_id;
        public String image;
        public String name;
        public String days;
        public String tour_num;

    }

    /**
     * Shared by the hot and nearby city lists; distance is a string.
     */
    public class CityBean implements Serializable{

        public String distance;
        public String tour_city_id;
        public String name;
        public String image;
    }

    /**
     * A tag reference: its id and a hot flag.
     */
    public class TagBean implements Serializable{

        public String tag_id;
        public boolean is_hot;
    }

    public class NavBean implements Serializable{

        public String title;
        public String image_url;
        public String link_url;
    }

    public String image;//背景图
    public int image_total;//图集额数目
    public int video_total;//视频总数
    /**
     * Latitude and longitude are strings and must be parsed before any numeric use.
     */
    public String latitude;//纬度
    public String longitude;//经度
    public String tour_city_id;//目的地ID
    public String name;//名字
    public boolean hot_tour_citys_more;  // 	true or false，热门旅行城市是否有更多数据
    public List<CityBean> hot_tour_citys;  // 	热门旅行城市列表
    public boolean nearby_citys_more;  // 	true or false，附近城市是否有更多数据
    public List<CityBean> nearby_citys;  // 	附近城市列表
    public TagBean parentity_product_tag;  // 	亲子游标签数据，不显示时为空
    public TagBean local_product_tag;  // 	当地游标签数据，不显示时为空
    public TagBean popular_product_tag; //小众游
    public TagBean food_product_tag;
    public boolean special_products_more;  // 	true or false，特色旅行是否有更多数据
    public List<SpecialBean> special_products;  // 	特色旅行列表
    public boolean attack_articles_more;  // 	true or false，旅行攻略是否有更多数据
    public List<ActicleData> attack_articles;  // 	旅行攻略列表
    public List<NavBean> menu_navigation;  // 	导航菜单
    public List<NavBean> menu_product_types;  // 	标签菜单（旅游标签三等级菜单，第三级菜单id=标签id）
}
