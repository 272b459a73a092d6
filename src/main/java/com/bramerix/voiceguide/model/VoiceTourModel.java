/*
 * Pairs a channel's name with its list of TourProductBean, which stays null if the reply has none.
 */
package com.bramerix.voiceguide.model;

import com.bramerix.tourscool.model.TourProductBean;

import java.io.Serializable;
import java.util.List;

/**
 * One channel of a scenic area's side bar: its name and its tours.
 */
public class VoiceTourModel implements Serializable {
    public String name;
    public List<TourProductBean> data;
}
