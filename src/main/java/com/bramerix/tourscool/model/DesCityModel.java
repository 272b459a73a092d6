/*
 * A title plus the same category, start city, span city and product type fields that each
 * DesCategoryData carries.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;

/**
 * 目的地板块发送到Event的字段
 */
public class DesCityModel implements Serializable {
    public String title;
    public String category;
    public String start_city;
    public String span_city;
    public String product_type;
}
