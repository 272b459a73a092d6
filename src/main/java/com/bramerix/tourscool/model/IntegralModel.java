package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

/**
 *
 * 积分商城：用户 Model
 */

public class IntegralModel implements Serializable {
    public PaginationBean pagination; // 分页模型: {(PaginationBean) 分页模型}
    public List<IntegralBean> items; // 历史兑换记录

    /**
     * Inner class is non-static, so each record is tied to an enclosing IntegralModel instance.
     */
    public class IntegralBean implements Serializable {
        public String date; // 日期
        public String pending; // 状态
        public String status; // 积分状态
        public String comment; // 备注
    }


}
