/*
 * A block of the region list with its places as nested VoiceMainBean items; type and dest_type are
 * codes kept as strings, so they are compared as text.
 */
package com.bramerix.voiceguide.model;

import java.io.Serializable;
import java.util.List;

/**
 * One block of the voice guide's region list: a title, its type ("0": the head grid) and its
 * places.
 */
public class VoiceMainModel implements Serializable {
    public String title;
    public String type;
    public List<VoiceMainBean> data;

    public static class VoiceMainBean implements Serializable {
        public String id;
        public String name;
        public String image;
        public String dest_type; // 1 country, 2 region, 3 zone, 4 city
    }
}
