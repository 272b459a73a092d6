/*
 * Base data for a guide article: id, name, cover, creation time, and integer counters for reads,
 * products, orders, comments, collections and shares. It also holds the creator's id, name, face
 * and brief.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;

public class GuideDetailsBaseBean implements Serializable {
    public int article_id;
    public String name;
    public String cover;
    public String create_at;
    public int read_count;
    public int product_count;
    public int order_count;
    public int comment_count;
    public int collection_count;
    public int share_count;
    public CreateUser create_user;

    /**
     * Inner class, so a CreateUser needs an enclosing GuideDetailsBaseBean.
     */
    public class CreateUser implements Serializable {
        public int customer_id;
        public String name;
        public String face;
        public String brief;
    }

}
