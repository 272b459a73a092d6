package com.bramerix.tourscool.model;

import java.io.Serializable;

/**
 * Prices and the discount amount are strings in USD.
 */
public class SpecialBean implements Serializable {

    public String product_id; // 产品id
    /**
     * Here code 5 is listed as hotel, while in ProductBean it is 单品.
     */
    public String product_entity_type; // : 类型（1：邮轮 2：当地玩乐 3：门票 4：套餐 5：酒店）
    public String name; //产品名称
    public String short_name; // 产品短名称
    public String default_price; // 原价（USD）
    public String reduced_price; // 折扣值（USD）
    public String percent_calculate; // 折扣率
    public String special_price; // 活动价（USD）
    public String special_end_date; // 特价结束日期（YYYY-MM-DD）
    public String provider_id; // 供应商ID
    public String sales; // 销售量
    public boolean self_support; // : 是否自营服务
    public String comment_score; // : 评分
    public String image; // : 图片URL

      /*
 new_user_special_products	数组	新用户特价信息	见下表
special_products	数组	老用户特价信息	见下表
product_id	string	产品id
product_entity_type	number	: 类型（1：邮轮 2：当地玩乐 3：门票 4：套餐 5：酒店）
name	string	产品名称
short_name	string	产品短名称
default_price	string	原价（USD）
reduced_price	string	折扣值（USD）
percent_calculate	string	折扣率
special_price	string	活动价（USD）
special_end_date	string	特价结束日期（YYYY-MM-DD）
provider_id	string	供应商ID
sales	string	销售量
self_support	bool	: 是否自营服务
comment_score	number	: 评分
image	string	: 图片URL


*/
}
