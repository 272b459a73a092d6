/*
 * Holds one area's details as public fields, the package sizes nested two deep.
 */
package com.bramerix.voiceguide.model;

import com.bramerix.tourscool.model.LanguageBean;
import com.bramerix.tourscool.model.SpeakerBean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A scenic area of the voice guide: where it is (coordinate names the coordinate system, radius is
 * in km), its languages and speakers, and the size in MB of each offline package by language id
 * and speaker id.
 */
public class VoiceInfoBean implements Serializable {
    public int tour_city_id;
    public String name;
    public String image;
    public String brief;
    public String address;
    public String opening_hours;
    public double latitude;
    public double longitude;
    public int coordinate;
    public double radius;
    public List<LanguageBean> support_language;
    public List<SpeakerBean> speakers;
    /**
     * Read as voice_list_size.get(languageId).get(speakerId), which gives the size as text; an
     * unknown language id gives null from the outer map before the inner lookup.
     */
    public Map<String, Map<String, String>> voice_list_size;
}
