/*
 * One page of reviews plus its pagination data.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

public class CommentModel implements Serializable {

    public List<CommentBean> list;
    public PaginationBean pagination;
}
