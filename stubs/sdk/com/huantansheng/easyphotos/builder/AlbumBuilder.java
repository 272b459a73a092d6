/*
 * Stand-in for the unserved photo picker library EasyPhotos (AlbumBuilder): the options the app
 * sets and start, which answers the callback with what the test handed EasyPhotos.pickNext, or
 * cancelled.
 */
package com.huantansheng.easyphotos.builder;

import android.app.Activity;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;
import java.util.List;

public class AlbumBuilder {
    private final Activity activity;
    private int count = 1;
    private String fileProviderAuthority;
    private ArrayList<String> selectedPhotoPaths = new ArrayList<>();

    public AlbumBuilder(Activity activity) {
        this.activity = activity;
    }

    public AlbumBuilder setFileProviderAuthority(String fileProviderAuthority) {
        this.fileProviderAuthority = fileProviderAuthority;
        return this;
    }

    public AlbumBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    public AlbumBuilder setSelectedPhotoPaths(ArrayList<String> selectedPhotoPaths) {
        this.selectedPhotoPaths = new ArrayList<>(selectedPhotoPaths);
        return this;
    }

    /**
     * Answers the callback with the picked photos (at most count), or with onCancel.
     */
    public void start(SelectCallback callback) {
        // The callback runs before start returns, whereas the library answers later, when its
        // picker screen closes; the authority and the preselected paths are never read.
        List<String> picked = EasyPhotos.takeNext();
        if (picked == null) {
            callback.onCancel();
            return;
        }
        ArrayList<Photo> photos = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        for (String path : picked) {
            if (paths.size() == count) {
                break;
            }
            Photo photo = new Photo();
            photo.path = path;
            photos.add(photo);
            paths.add(path);
        }
        callback.onResult(photos, paths, false);
    }
}
