/*
 * One destination-category entry. It holds filter values (start city, product type, span city,
 * category, type), home and hot flags, and display fields: id, image, name, country name, subtitle
 * and content.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;

public class DesCategoryData implements Serializable{
    public boolean dest_home;
    public String start_city;
    public String product_type;
    public String span_city;
    public String category;
    public boolean is_hot;
    public String type;

    public String id;
    public String image;
    public String name;
    public String countryName;
    public String subTitle;
    public String content;
}
