/*
 * One page of album items together with its pagination data.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

/**
 * 旅行笔记相册列表
 */
public class AlbumListModel implements Serializable {
    public List<AlbumItemBean> items;
    public PaginationBean pagination;
}
