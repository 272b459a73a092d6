/*
 * A page of top-sale items with its pagination data.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

public class DesPlayModel implements Serializable{

    public PaginationBean pagination;
    public List<TopSaleBean> items;
}
