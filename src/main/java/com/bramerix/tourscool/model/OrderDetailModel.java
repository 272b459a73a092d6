package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

/**
 * Price is kept as three strings: the product price plus CNY and USD forms.
 */
public class OrderDetailModel implements Serializable {

    public String product_id; // 产品Id
    /**
     * Stored as a string here, while ProductBean keeps the same type codes as an int.
     */
    public String product_entity_type; // : [产品类型 1:邮轮, 2:当地玩乐, 3:门票, 4:套餐, 5:单品]
    public String order_id; // 订单Id
    public String order_product_id; // 订单与产品id
    public String product_name; // 产品名称
    public String product_end_date; // 结束日期
    public String product_departure_end_city; // 结束城市
    public String product_departure_date; // 出发日期
    public String product_departure_city; // 出发城市
    public String price; // 产品价格
    public String cny_price; // 人民币价格
    public String usd_price; // 美元价格
    public String image; // 产品图片地址
    public Status status; // 状态： [state:订单状态, name:状态名称]
    public String product_comment_status; // 评论状态 [0:未评论, 1:免费补评，2:返券评论]
    public String show_score; // 展示评分
    public String score; // 评分
    public String comment_id; // 评论id
    public List<Attribute> attribute; // 附加项目：[{product_option:附加项目名称,product_option_value:附加项目值},]
    /**
     * The field is named guest_name but holds the whole list of Guest objects.
     */
    public List<Guest> guest_name; // 出行人：{"guest_name": [ {customer_contract_id:联系人id,name:出行人姓名,email:邮箱, phone:联系电话, passport: 护照号码} ] }
    public String created; // 下单时间
    /**
     * Field name is spelled ault_count and must stay as is to match the data key.
     */
    public String ault_count; // 成人数量
    public String child_count; // 儿童数量
    public String contact_name; // 联系人姓名
    public String contact_phone; // 联系人手机
    public String contact_email; // 联系人邮箱
    public String contact_country; // 联系人国家
    public String template;

    /**
     * Non-static inner classes need an enclosing OrderDetailModel instance to exist.
     */
    public class Status implements Serializable {
        public String code; // 状态码
        public String name; // 状态显示
    }

    public class Attribute implements Serializable {
        public String product_option; // 附加项目名称
        public String product_option_value; // 附加项目的值
    }

    public class Guest implements Serializable {
        public String name; // 姓名
        public String email; // 邮箱
        public String phone; // 电话
        public String passport; // 护照
    }
}
