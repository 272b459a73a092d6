/*
 * All fields are public Strings, the counts included, and it implements Serializable, so it can be
 * put whole into an Intent or Bundle.
 */
package com.bramerix.voiceguide.model;

import java.io.Serializable;

/**
 * A scenic area with a voice guide, as listed.
 */
public class VoiceAreaBean implements Serializable {
    public String tour_city_id;
    public String name;
    public String image;
    public String language;
    public String play_count;
    public String voice_count;
}
