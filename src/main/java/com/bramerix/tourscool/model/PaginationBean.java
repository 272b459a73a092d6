/*
 * Paging state shared by the list models: current page, page size, totals, and whether more data
 * follows.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;

public class PaginationBean implements Serializable {

    public  int page; // 页码
    public int page_size; // 每页数量
    public int total_page; // 总页数
    public int total_record; // 总记录数
    public boolean more; // 还有更多数据
}
