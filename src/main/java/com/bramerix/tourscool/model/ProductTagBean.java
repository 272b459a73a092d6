/*
 * Groups a product's tag strings into three lists: service, attribute and market tags.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

public class ProductTagBean implements Serializable {
    public List<String> tag_service;
    public List<String> tag_attribute;
    public List<String> tag_market;

}
