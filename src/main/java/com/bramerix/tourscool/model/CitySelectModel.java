/*
 * A titled, typed group of selectable cities, each with an id, name, image and destination type.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

/**
 * 定制游选择城市
 */
public class CitySelectModel implements Serializable {
    public String title;
    public String type;
    public List<CitySelectBean> data;

    /**
     * Inner class, so each CitySelectBean needs an enclosing CitySelectModel; its id is what
     * CityPicAdapter posts when the city is tapped.
     */
    public class CitySelectBean implements Serializable {
        public String id;
        public String name;
        public String image;
        public String dest_type;//目的地，首页模块跳转使用
    }
}
