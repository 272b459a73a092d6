/*
 * Album entry for a travel note that holds either an image or a video, with a caption and the
 * image's size.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;

/**
 * 旅行笔记相册
 */
public class AlbumItemBean implements Serializable {
    //0-图片，1-视频
    public int type;
    public String comment;
    public String image;
    public String video;
    /**
     * Width and height are strings, so any numeric use needs parsing first.
     */
    public String image_width;
    public String image_height;
}
