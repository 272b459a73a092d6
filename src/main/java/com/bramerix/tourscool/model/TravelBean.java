/*
 * Describes one itinerary day: title, description, hotel, meals and attractions, plus a sort-order
 * string.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

public class TravelBean implements Serializable {
    public String title; // 标题（第一至 n 天）
    public String content; // 内容描述
    public String hotel; // 住宿信息
    public MealModel meal; // 餐食信息
    public List<AttractionBean> attractions; // 相关景点
    public String sort_order; // 排列序列号

    /**
     * One attraction within the day, with its own image list and a guide-audio flag.
     */
    public class AttractionBean implements Serializable {
        public String content;
        public String image;
        public String name;
        public String tour_city_id; //对应当地玩乐城市id，前端可判断展开
        public List<String> images; // 景区图片列表
        public boolean has_guide_voice; // 音频景点
    }

    /**
     * Groups the day's breakfast, lunch and dinner, each a MealBean with an include flag and a
     * remark.
     */
    public class MealModel implements Serializable {
        public MealBean breakfast;
        public MealBean dinner;
        public MealBean lunch;

        public class MealBean implements Serializable {
            public String contain_meal; // 是否包括餐食； 1为包括，0为不包括
            public String remark; //餐食备注
        }
    }
}
