/*
 * The player fields start as false and 0 until the app sets them; tour_city_id is a String here
 * but an int in VoiceItemBean.
 */
package com.bramerix.voiceguide.model;

import java.io.Serializable;

/**
 * A recording in the play list; isPlaying, progress and max are the app's player state.
 */
public class VoicePlayBean implements Serializable {
    public String tour_city_id;
    public int voice_id;
    public String name;
    public String image;
    public String brief;
    public String voice_url;
    public boolean isPlaying;
    public int progress;
    public int max;
}
