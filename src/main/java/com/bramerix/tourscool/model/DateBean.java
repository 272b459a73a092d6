/*
 * A calendar cell with date parts and price as strings, special and sold-out flags, and display
 * flags for empty, disabled, weekend and selected cells.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;

public class DateBean implements Serializable {

    /**
     * Year, month and day are strings, so date arithmetic needs parsing first.
     */
    public String year;
    public String month;
    public String day;
    public String price;
    public boolean special;
    public boolean soldout;

    /**
     * All four display flags start false on a new cell.
     */
    public boolean isEmpty = false;
    public boolean isDisable = false;
    public boolean isWeekend = false;
    public boolean isSelect = false;
}
