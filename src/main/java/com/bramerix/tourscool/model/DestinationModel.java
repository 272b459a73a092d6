/*
 * A named group of destinations, each with an image, start city, product type, span city,
 * description, category and name.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

public class DestinationModel implements Serializable{
    public String name;
    public List<DestinationBean> destination;
    /**
     * Inner class, so a DestinationBean needs an enclosing DestinationModel to be created.
     */
    public class DestinationBean implements Serializable{
        public String image_url;
        public String start_city;
        public String product_type;
        public String span_city;
        public String desc;
        public String category;
        public String name;
    }
}
