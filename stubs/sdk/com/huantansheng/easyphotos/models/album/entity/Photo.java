/*
 * Stand-in for the unserved photo picker library EasyPhotos (Photo): a picked photo, with the
 * file path its callers read.
 */
package com.huantansheng.easyphotos.models.album.entity;

public class Photo {
    public String path;
}
