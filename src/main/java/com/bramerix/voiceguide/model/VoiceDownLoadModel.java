/*
 * Only a wrapper for the list, which stays null if the reply has none.
 */
package com.bramerix.voiceguide.model;

import java.io.Serializable;
import java.util.List;

/**
 * The recordings of a scenic area's offline package for one language and speaker.
 */
public class VoiceDownLoadModel implements Serializable {
    public List<VoiceItemBean> list;
}
