/*
 * A full guide made of its base info, its list of chapters and a relate_position string.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

/**
 * 攻略详情
 */
public class GuideDetailsModel implements Serializable {

    public String relate_position;
    public GuideDetailsBaseBean base;
    public List<ChapterBean> chapters;
}
