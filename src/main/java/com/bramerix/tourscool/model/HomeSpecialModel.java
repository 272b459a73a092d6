/*
 * Holds a named module and its list of product entries, each carrying a default and a special
 * price, as plain serializable public fields.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

public class HomeSpecialModel implements Serializable {

    public String module_name;
    public List<SpecialBean> data;

    /**
     * Non-static inner class, so each entry needs an enclosing HomeSpecialModel instance.
     */
    public class SpecialBean implements Serializable {
        public String default_price;
        public String special_price;
        public String special_end_date;
        public boolean self_support;
        public String name;
        public String image;
        public String product_id;
    }
}
