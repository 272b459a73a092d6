/*
 * Holds one home-page safety item: an image URL, a title and its text.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;

/**
 * 首页安全信息
 */

public class HomeSafeBean implements Serializable {
    public String image; // 图片URL
    public String title; // 标题
    public String text; // 内容

}
