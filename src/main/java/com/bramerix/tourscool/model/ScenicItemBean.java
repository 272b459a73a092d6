package com.bramerix.tourscool.model;

import java.io.Serializable;

/**
 * Distance and ticket price are strings and are shown as given.
 */
public class ScenicItemBean implements Serializable {
    public int tour_city_id; // 当地玩乐id
    public String image; // 地址图片
    public String name; // 城市名
    public String brief; // 城市简介
    public String ticket_price; // 门票价格
    public Weather weather; // 天气数据
    public String distance; // 距离
    public class Weather implements Serializable {
        public String image; // 天气图
        public String text; // 天气
    }
}
