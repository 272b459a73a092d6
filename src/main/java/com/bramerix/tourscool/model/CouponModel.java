/*
 * A coupon with its ids and type, a title, several display label strings, a remaining count,
 * receivable and received flags, and a list of rule texts.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

public class CouponModel implements Serializable{

    public String id;
    public String type;
    public String coupon_id;
    public String title;
    public String full_label;
    public String minus_label;
    public String scope_label;
    public String date_label;
    public String period_label;
    /**
     * remain_total is an int while the labels are strings, so only the count can be compared
     * directly.
     */
    public int remain_total;
    public boolean is_receivable;
    public boolean is_received;
    public List<String> rules;
}
