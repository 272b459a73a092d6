/*
 * One page of tour products: its pagination state and the TourProductBean list.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

/**
 * 首頁Model
 */

public class TourListModel implements Serializable {

    public PaginationBean pagination; // 分页模型
    public List<TourProductBean> list; // 产品列表
}
