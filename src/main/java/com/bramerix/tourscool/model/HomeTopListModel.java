/*
 * One page of the top-sales ranking: pagination state plus that page's TopSaleBean entries.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

public class HomeTopListModel implements Serializable {

    public PaginationBean pagination; // 分页模型
    public List<TopSaleBean> list; // 畅销榜列表
}
