/*
 * One page of scenic city items, paired with that page's pagination state.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

public class ScenicListModel implements Serializable {
    public PaginationBean pagination; // 分页模型
    public List<ScenicItemBean> items; // 列表项
}
