/*
 * One spot's data in public fields; latitude, longitude and coordinate place the spot the same way
 * VoiceInfoBean places its area, and voice_url holds the recording's address.
 */
package com.bramerix.voiceguide.model;

import java.io.Serializable;

/**
 * A spot of a scenic area with its recording.
 */
public class VoiceItemBean implements Serializable {
    public int tour_city_id;
    public int voice_id;
    public String name;
    public String image;
    public String description;
    public String voice_url;
    public String size; // MB, in an offline package's list
    public int play_count;
    public double latitude;
    public double longitude;
    public int coordinate;
}
