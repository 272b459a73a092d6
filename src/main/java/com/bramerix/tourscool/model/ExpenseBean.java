/*
 * Cost notes for a package: title, included and excluded text both as raw strings and as
 * title-and-content lists, a set of standard prices, and a price notice.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

/**
 *费用说明
 */
public class ExpenseBean implements Serializable {

    public String package_title;
    public String package_include;
    public String package_exclude;
    /**
     * The lists hold the same included and excluded parts as titled entries, beside the raw
     * strings above.
     */
    public List<IncludePrice> package_include_list;
    public List<IncludePrice> package_exclude_list;

    public PriceBean standard_price;
    public String price_notice;

    /**
     * One string per named price slot, from price_adult through price_eight; none has a default,
     * so unset slots stay null.
     */
    public class PriceBean implements Serializable {
        public String price_adult;
        public String price_double;
        public String price_single;
        public String price_single_pu;
        public String price_triple;
        public String price_quad;
        public String price_kids;
        public String price_five;
        public String price_six;
        public String price_seven;
        public String price_eight;
    }

    /**
     * Inner class, so each IncludePrice needs an enclosing ExpenseBean.
     */
    public class IncludePrice implements Serializable {
        public String title;
        public String content;
    }
}
