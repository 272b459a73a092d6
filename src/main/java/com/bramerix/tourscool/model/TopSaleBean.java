package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

/**
 * Prices are USD strings.
 */
public class TopSaleBean implements Serializable {

    public String product_id; // 产品Id
    public String image; // 产品图片
    public String comment_score; // 评论评分
    public String default_price; // 产品默认价格（美元）
    public String sales; // 产品销量
    public String special_price; // 特价（美元）
    public String name; // 名称
    public List<String> icons_show; // 显示图标列表, 特卖：于畅销列表，表示特价标签
}
