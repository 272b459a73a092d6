/*
 * Pairs the paging data of a list request with that page's areas; either field stays null if the
 * reply lacks it.
 */
package com.bramerix.voiceguide.model;

import com.bramerix.tourscool.model.PaginationBean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the scenic areas that have a voice guide.
 */
public class VoiceAreaModel implements Serializable {
    public PaginationBean pagination;
    public List<VoiceAreaBean> items;
}
