/*
 * Search association results, split into related categories and related products.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

public class SearchAssModel implements Serializable {

    public List<CategoryBean> category; // 相关分类
    public List<productBean> product; // 相关产品
    /**
     * A category suggestion: title, product id, a total kept as a string, and a type.
     */
    public class CategoryBean implements Serializable {
        public String title; // 标题
        public String product_id; // 产品ID
        public String total; // 总数
        public String type; // 类型
    }

    /**
     * A product suggestion carrying only its id, image and name.
     */
    public class productBean implements Serializable {
        public String product_id; //产品id
        public String image; //产品图片
        public String name; //产品名称

    }


}
