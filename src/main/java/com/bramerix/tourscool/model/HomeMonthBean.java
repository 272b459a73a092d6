/*
 * One month tab of the tour calendar: its tab name and the themes listed under it.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

//每月精选旅行
public class HomeMonthBean implements Serializable{
    public Month month;
    public List<HomeMonthItem> theme;

    public class Month implements Serializable{
        public String tab_name;
    }
}
