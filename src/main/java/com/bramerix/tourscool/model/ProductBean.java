package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

/**
 * Type codes here are int, while other beans carry the same codes as strings.
 */
public class ProductBean implements Serializable {


    public String product_id; // 产品id
    public String code; // 产品编码
    public int product_entity_type; // 产品类型 1:邮轮, 2:当地玩乐, 3:门票, 4:套餐, 5:单品
    public String tour_category; // 线路类型 inbound:入境线路， outbound:出境线路, self_drive: 自助驾车
    public String name; // 产品名
    public String name_short; // 产品短名
    public List<String> feature_images; // 产品大图（180*240px）
    public List<String> images; // 产品详情图
    public List<String> icons_show; // 展示图标
    public List<ProductTag> icons_tour; // 属性标签列表
    public ProductTagBean tags; // 产品标签列表
    public String departure_city; // 出发地
    public boolean self_support; // 自营标签
    public String sales; // 近期销量
    public boolean is_favorite; // 是否收藏
    public String end_city; // 目的地
    public int duration_days; // 持续天数
    public boolean is_kids; // 可携带儿童
    public int max_child_age; // 儿童上限年龄
    /**
     * A value above 1 marks a group tour.
     */
    public int min_num_guest; // 至少出行人数 > 1 表示拼团
    public int max_num_guest; // 最多出行人数
    /**
     * Held as a string: "0" means out of stock and "1" means in stock.
     */
    public String stock_status; // :产品库存状态， 0 为无现货，1 为有现货
    public String default_price; // 产品起价
    public String special_price; // 特价
    public boolean is_single_pu; // 是否单房差
    public boolean is_soldout; // 是否截单
    public boolean is_confirm; // 是否即时确认
    public String small_description; // 产品简介
    public boolean is_newer_discount; // 是否新用户优惠
    public String newer_min_discount; // 新用户优惠最低可减少多少钱(USD)
    public String point_percent;
    public String comment_score;
    public List<ProductBean.VideoBean> videos;


    /**
     * Non-static inner classes need a ProductBean instance to be created.
     */
    public class ProductTag implements Serializable {
        public String title; // 标签标题
        public String content; // 标签内容
    }
    public class VideoBean implements Serializable {
        public String video; // 视频地址
        public String cover; // 封面
    }
}
