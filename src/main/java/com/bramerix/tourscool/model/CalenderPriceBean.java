/*
 * One month of a price calendar: year and month strings, plus each day's price and its special,
 * sold-out and selected flags.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

public class CalenderPriceBean implements Serializable {

    public String years;
    public String month;
    public List<DayPriceBean> days;

    /**
     * Inner class, so each DayPriceBean needs an enclosing CalenderPriceBean; is_select starts
     * false.
     */
    public class DayPriceBean implements Serializable {
        public String day;
        public String price;
        public boolean is_special;
        public boolean is_soldout;
        public boolean is_select=false;
    }
}
