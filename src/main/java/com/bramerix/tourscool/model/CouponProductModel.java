/*
 * A page of products tied to coupons, with pagination data and a list of coupon strings.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

//产品页的优惠券
public class CouponProductModel implements Serializable{

    public List<TourProductBean> list;
    public PaginationBean pagination;
    public List<String> coupons;
}
