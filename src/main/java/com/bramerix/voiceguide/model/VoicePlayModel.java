/*
 * Same shape as VoiceAreaModel: the paging data and that page's items, here VoicePlayBean
 * recordings.
 */
package com.bramerix.voiceguide.model;

import com.bramerix.tourscool.model.PaginationBean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a scenic area's recordings in one language.
 */
public class VoicePlayModel implements Serializable {
    public PaginationBean pagination;
    public List<VoicePlayBean> items;
}
