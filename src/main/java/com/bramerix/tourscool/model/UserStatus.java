package com.bramerix.tourscool.model;

import java.io.Serializable;

/**
 * Each status is sent as strings; total must not be negative.
 */
public class UserStatus implements Serializable {
    /**
     * "coupon": { // 优惠券数据
     "status": "1", // 刚领取有红点提醒
     "total": "3", // 不能有负数，number,string
     "is_read": true // 每次进入刷新无红点 number,string
     },
     "unpay": { // 待付款
     "status": "0", // 是否有红点提醒
     "total": "3", // 待付款数量 number,string
     "is_read": true // 无红点提醒 number,string
     }
     */
    public UserStatusModel coupon;
    public UserStatusModel unpay;
    public class UserStatusModel implements Serializable {
        public String status;
        public String total;
        public boolean is_read;
    }
}
