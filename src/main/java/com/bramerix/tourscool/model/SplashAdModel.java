/*
 * Splash ad settings: active flag, image and link URLs, display time as a string, and a cache
 * flag.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;

public class SplashAdModel implements Serializable {

    public boolean is_active;// 是否激活
    public String image_url; // 图片地址
    public String show_second; // 停留时间
    public String link_url; // 链接地址
    public boolean is_cache;

}
