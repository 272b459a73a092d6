/*
 * Entry in a guide chapter, holding display and type strings, a name, an image, a default price
 * and an integer product id.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;

public class ChapterItemBean implements Serializable {
    public String show;
    public String name;
    public String type;
    public String image;
    public String default_price;
    public int product_id;
}
