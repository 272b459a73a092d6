package com.bramerix.tourscool.model;

import java.io.Serializable;

/**
 * Counters are ints and default to 0 when absent.
 */
public class TourGuideBean implements Serializable {
    public int article_id; // 攻略id
    public String name; // 攻略名称
    public String cover; // 攻略封面
    public String create_at; // 发布时间
    public int comment_count; // 评论数量
    public int product_count; // 产品数量
    public String relate_position;
    public int read_count; // 阅读人数
    public int order_count; // 订单数量
    public CreateUser create_user; // 作者信息

    /**
     * 作者信息
     */
    public class CreateUser implements Serializable {
        public int customer_id; // 用户id
        public String name; //用户名
        public String brief; // 简介
        public String face; // 头像
    }
}
