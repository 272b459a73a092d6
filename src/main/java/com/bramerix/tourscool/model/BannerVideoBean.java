/*
 * Banner slide that is a video when isVideo is set and otherwise an image.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;

public class BannerVideoBean implements Serializable {
    public boolean isVideo;
    public String videoUrl;
    public String image;
}
