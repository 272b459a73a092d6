/*
 * Attraction with a name, description, cover image, city id, a guide-voice flag and a gallery of
 * image strings.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

/**
 * 景点列表
 */
public class AttractionsBean implements Serializable {
    public String name;
    public String content;
    public String image;
    public String tour_city_id;
    public boolean has_guide_voice;
    public List<String> images;
}
