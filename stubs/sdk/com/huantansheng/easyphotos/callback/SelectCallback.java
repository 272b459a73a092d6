/*
 * Stand-in for the unserved photo picker library EasyPhotos (SelectCallback): the picked photos,
 * their paths and whether the originals were chosen; or cancelled.
 */
package com.huantansheng.easyphotos.callback;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public abstract class SelectCallback {

    public abstract void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isOriginal);

    public void onCancel() {
    }
}
