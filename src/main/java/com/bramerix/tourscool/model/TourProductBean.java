/*
 * Describes one tour product in a list: ids and types, names, image, score, prices, sales,
 * favourite, self-operated and video flags, and lists of icons, coupons, cross links and tags. The
 * nested ProductTag and SpecialTag classes hold title/content and type/title pairs.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

public class TourProductBean implements Serializable {

    public String product_id; // 产品id
    public String product_entity_type; // 产品类型
    public String product_type; // 产品类型
    public String sub_type; // 旅行类型 地接系列
    /**
     * Kept as a string here, whereas ProductBean holds is_favorite as a boolean.
     */
    public String is_favorite; // 是否收藏
    public String name; // 产品名称
    public String name_short; // 产品短名
    public String image; // 图片地址
    public String comment_score; // 评分
    public String departure_city; // 出发地
    public String default_price; // 价格
    public String special_price; // 特价
    public String sales; // 销量
    public boolean self_support; // 自营标签
    public String min_book_date; // 最早预定日期
    public boolean is_play; // 是否播放视频（目前没用）
    public  boolean is_video;

    public List<String> icons_show; // 显示图标列表
    public List<String> coupons; // 优惠券列表
    public List<String> icons_topic;
    public List<HomeProductLinkBean> links; // 交叉链接数据
    public List<ProductTag> icons_tour;
    public List<SpecialTag> special_icons;

    public class ProductTag implements Serializable {
        public String title;
        public String content;
    }

    /**
     * Same fields as ScenicMainModel.SpecialTag, but a separate inner class, so the two types are
     * not interchangeable.
     */
    public class SpecialTag implements Serializable {
        public String type;
        public String title;
    }
}
