/*
 * A banner image and its link, both as strings.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;

//轮播图
public class HomeBannerBean implements Serializable{
    public String image;
    public String link;
}
