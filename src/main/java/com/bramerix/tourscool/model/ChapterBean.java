/*
 * A chapter in a guide's table of contents: its id, its title, and content and related-product
 * lists that both hold ChapterItemBean.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

/**
 * 攻略详情目录数据
 */
public class ChapterBean implements Serializable {
    public int article_chapter_id;
    public String chapter_title;
    public List<ChapterItemBean> content;
    public List<ChapterItemBean> relate_product;
}
