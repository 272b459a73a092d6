/*
 * A titled list of destination-category entries.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

public class DesCategoryModel implements Serializable{
    public String title;
    public List<DesCategoryData> datas;
}
