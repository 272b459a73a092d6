/*
 * A quick navigation entry with a title, image and link.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;

//首页快捷导航
public class HomeNavBean implements Serializable{
    public String nav_title;
    public String nav_image;
    public String nav_link;
}
