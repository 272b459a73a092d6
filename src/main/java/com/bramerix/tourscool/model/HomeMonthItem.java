/*
 * A monthly theme with a description, image and link, plus two product lists, a and b, each with
 * its own name and keyword. Each product has id, name, image, score, sales and price fields, and
 * integer fields for self support, entity type and provider.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

public class HomeMonthItem implements Serializable{

    public String theme;
    public String desc;
    public String image;
    public String a_product_name;
    public String a_product_keyword;
    public String b_product_name;
    public String b_product_keyword;
    public String link;

    public List<MonthProduct> a_product;
    public List<MonthProduct> b_product;
    public class MonthProduct implements Serializable{

        /**
         * product_id is a long here, while HomeGroupModel uses a String and ChapterItemBean an int
         * for a field of the same name.
         */
        public long product_id;
        public String name;
        public String image;
        public String comment_score;
        public String sales;
        public String default_price;
        public int self_support;
        public int product_entity_type;
        public int provider_id;
    }
}
