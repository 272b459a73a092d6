/*
 * A recommended destination with a title, image, link and keyword.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;

//热门目的地板块
public class HomeRecDestBean implements Serializable{
    public String title;
    public String image;
    public String link;
    public String keyword;
}
