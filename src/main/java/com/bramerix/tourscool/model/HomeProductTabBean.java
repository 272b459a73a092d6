/*
 * A product tab: its name and image, a list of name and value filters, and a list of text links.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

public class HomeProductTabBean implements Serializable{
    public CategoryName category_name;
    public List<HomeFilterBean> category_filter;
    public List<HomeProductLinkBean> links;

    public class CategoryName implements Serializable{
        public String tab_name;
        public String image;
    }
}
