/*
 * Identifies one guide speaker by numeric id and name.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;

public class SpeakerBean implements Serializable {
    public int speaker_id; // 讲解员id
    public String name; // 讲解员名字

}
