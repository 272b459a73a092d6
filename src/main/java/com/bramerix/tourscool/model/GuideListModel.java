/*
 * A page of guide items with its pagination data.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

/**
 * 攻略列表
 */
public class GuideListModel implements Serializable {

    public PaginationBean pagination;
    public List<TourGuideBean> items;
}
