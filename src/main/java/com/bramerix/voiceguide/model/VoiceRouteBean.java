/*
 * points and voices are lists of integer ids; the duration is split across play_days, play_hours
 * and play_minute, each a separate int.
 */
package com.bramerix.voiceguide.model;

import java.io.Serializable;
import java.util.List;

/**
 * A suggested route through a scenic area: its spots and its recordings by tour_city_id, and how
 * long it takes.
 */
public class VoiceRouteBean implements Serializable {
    public String route_name;
    public String route_content; // set by the app: the spots' names joined
    public int voice_count;
    public int play_days;
    public int play_hours;
    public int play_minute;
    public List<Integer> points;
    public List<Integer> voices;
}
