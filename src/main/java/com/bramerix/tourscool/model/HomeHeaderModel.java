/*
 * Home header data: a special section, hot destinations, new discounts, and three product-group
 * modules that all use HomeGroupModel. It also holds a search keyword, an advertisement, banners
 * and navigation entries.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

public class HomeHeaderModel implements Serializable{
    public SpecialModel special;
    public HomeHotModel hot;
    public HomeNewModel news_discount;
    public HomeGroupModel local_play;
    public HomeGroupModel local_group;
    public HomeGroupModel boutique_group;
    public String keyword;
    public AdModel advertisement;
    public List<BannerBean> banner;
    public List<NavBean> nav;

    /**
     * BannerBean and NavBean are inner classes, so each needs an enclosing HomeHeaderModel.
     */
    public class BannerBean implements Serializable{
        public String image_url;
        public String link_url;
    }

    public class NavBean implements Serializable{
        public String title;
        public String image_url;
        public String link_url;
    }
}
