/*
 * Three independent parts, each null when the reply lacks it; the routes and the spot list are
 * separate lists, not nested.
 */
package com.bramerix.voiceguide.model;

import java.io.Serializable;
import java.util.List;

/**
 * A scenic area's guide: the area, its suggested routes and its spots with a recording.
 */
public class VoiceGuideModel implements Serializable {
    public VoiceInfoBean tour_info;
    public List<VoiceRouteBean> route_info;
    public List<VoiceItemBean> tour_list;
}
