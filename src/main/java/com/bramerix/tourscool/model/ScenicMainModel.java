package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

/**
 * Aggregate for the local play detail page; each section is a nested object.
 */
public class ScenicMainModel implements Serializable {
    public TourDetail tour_detail; // 当地玩乐详情
    public TourProduct products; // 产品列表
    public TourTicket tickets; // 门票列表
    public AttackActicle attack_article; // 必去攻略
    public List<CommentBean> comments; // 评论
    public List<ScenicItemBean> nearby_tour; // 周边城市

    //自助玩乐详情
    public class TourDetail implements Serializable {
        public String name; // 城市名称
        public String brief; // 城市介绍
        public String score; // 评分
        public int comment_total; // 评论数
        public String image_total; // 图片数
        public int play_days; // 推荐游玩天数
        public int play_hours; // 推荐游玩时长
        public String price;//自由行最低报名价
        public String opening_hours; // 开放时间
        public String address; // 地址
        public String video_total; // 视频数
        public String latitude; // 纬度
        public String longitude; // 经度
        /**
         * Coordinates sit in one string, separated by a comma, next to the separate latitude and
         * longitude fields.
         */
        public String coordinate;//地图定位“13232.000000,12313.000000”
        public List<String> images; // 图片列表
        public List<String> videos; // 视频列表
    }
    // 产品数据

    public static class TourProduct implements Serializable {
        public int total; // 当地玩乐产品总数量
        public List<TourProductBean> list; // 当地玩乐产品列表
    }

    // 门票数据
    public static class TourTicket implements Serializable {
        public int total; // 当地玩乐门票总数量
        public List<TicketData> list; // 当地玩乐门票数据
    }

    // 特色Tag
    public static class SpecialTag implements Serializable {
        public String type; // 特色类型
        public String title;
    }

    /**
     * Ticket entry; special_icons uses the SpecialTag class nested in this model.
     */
    public static class TicketData implements Serializable {
        public String product_id; // 产品Id
        public List<SpecialTag> special_icons;
        public boolean self_support;
        public String name; // 产品名称
        public String default_price; // 原价
        public List<String> coupons; // 优惠券列表
    }


    // 攻略数据
    public static class AttackActicle implements Serializable {
        public int total; // 文章数量
        public List<ActicleData> list; // 文章列表
    }

    // 文章列表
    public static class ActicleData implements Serializable {

        public String article_id; // 文章id
        public String name; // 文章名称
        public String cover; // 文章封面
        public String days; // 推荐游玩天数
        public String tour_num; // 点赞数
    }
}
