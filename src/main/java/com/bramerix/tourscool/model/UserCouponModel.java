package com.bramerix.tourscool.model;

import java.io.Serializable;

/**
 * The labels are display text only; amounts are not parsed from them.
 */
public class UserCouponModel implements Serializable {

    /**
     * coupon_customer_id : 122
     * title : 幸运大返券
     * type : X
     * coupon_id : 59
     * full_label : 满400元可用
     * minus_label : 减20元
     * date_label : 2018-06-09 至 2018-06-30
     */

    public String coupon_customer_id; // 关联ID
    public String title; // 优惠券名称
    public String type; // 优惠券类型
    public String coupon_id;// 优惠券ID
    public String full_label; // 满XX可用描述
    public String minus_label; // 减XX金额描述
    public String date_label;// 使用时间描述

    /**
     * The best-choice flag comes from the data and is used as given.
     */
    public boolean is_best; // 是否最优(采用最优逻辑，能信赖)
    public boolean is_select; // 是否可选
}
