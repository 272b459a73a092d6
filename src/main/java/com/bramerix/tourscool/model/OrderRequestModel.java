package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

/**
 * Counts are ints, so an unset value is 0 rather than null.
 */
public class OrderRequestModel implements Serializable {

    public String product_id; // 产品ID
    public int room_total; // 房间数量

    public String depart_date; // 出发日期（YYYY-MM-DD）
    public int total_adult; // 成人数量
    public int total_kids; // 儿童数量
    public String flight_id; // 返程航班ID（当地特惠需要）
    public String comment; // 订单备注
    /**
     * Defaults to false, so no coupon is forced unless it is set.
     */
    public boolean force_use_coupon; // 是否强制使用优惠券（默认 false 不强制使用）
    public String coupon_cus_id; // 用户优惠券ID
    public String integral; // 积分
    public List<CalculatePriceRequestModel.ProductInfo.RoomInfo> rooms; // 房间信息
    public List<CalculatePriceRequestModel.ProductInfo.AttrInfo> value_added_services; // 附加服务： value_added_services [{"option_id":3084, "option_value_id":32856, "selected":true}]
    /**
     * A missing entry or an id of 0 creates a new traveller instead of reusing one.
     */
    public List<String> users; // 旅客信息 [customer_contract_id]， 不传值 或 customer_contract_id 为 0 创建新旅客
    public Contact contact; // 联系人信息
    /**
     * Static nested class, so a Contact can be built without an OrderRequestModel.
     */
    public static class Contact implements Serializable{
        public String name; // 姓名（必填）
        public String phone; // 联系电话（必填）
        public String email; // 联系邮箱（必填）
    }

}
