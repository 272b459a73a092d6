package com.bramerix.tourscool.model;

import java.io.Serializable;

/**
 * One row of the order list; order and product fields are flattened into it.
 */
public class OrderListModel implements Serializable {

    public String order_id; // 订单Id
    public String order_total; // 订单总金额
    public String code; // 订单状态编码
    public String status_name; // 状态名称

    public String type; //支付方式
    public String created; // 下单时间

    public String product_id; // 产品id
    public String product_entity_type; // 产品类型
    public String product_name; // 产品名称
    public String image; // 产品图片地址
    public String cny_price; // 人民币价格
    public String usd_price; // 美元价格
    public String us_to_cny_rate; // 汇率
    public String product_departure_date; // 出发日期
    public String show_score; // 展示评分
    public String score; // 评分
    public String order_product_id; // 订单与产品 id
    public String product_comment_status; // 评论状态
    public String comment_id; // 评论id
    public String template;

    /**
     * Status appears both as the flat code and status_name fields and as this nested object.
     */
    public Status status; // 状态数组 [{code:状态编码,name:状态名称}]

    public class Status implements Serializable {
        public String code; // 状态编码
        public String name; //状态名称
    }

}
