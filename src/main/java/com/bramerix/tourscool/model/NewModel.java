package com.bramerix.tourscool.model;

import java.io.Serializable;

/**
 * 新品特卖实体类
 */

public class NewModel implements Serializable {
    /**
     * Prices are strings, so they must be parsed before any arithmetic.
     */
    public String name; // 新品名称
    public String default_price; // 原价
    public String sale_price; // 售价
    public String image; // 图片URL
    public String product_id; // 产品id
}
