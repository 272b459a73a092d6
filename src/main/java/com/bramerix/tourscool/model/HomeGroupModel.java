/*
 * A named home module that lists products, each with an image, id, name, default price and a list
 * of icon strings.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

public class HomeGroupModel implements Serializable{
    public String module_name;
    public List<GroupBean> data;

    /**
     * Inner class, so each GroupBean needs an enclosing HomeGroupModel.
     */
    public class GroupBean implements Serializable {
        public String image;
        public String product_id;
        public String name;
        public String default_price;
        public List<String> icons_show;
    }
}
