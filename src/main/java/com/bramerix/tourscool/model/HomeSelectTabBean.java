/*
 * Pairs a tab title with its list of HomeFilterBean filter entries.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;
import java.util.List;

public class HomeSelectTabBean implements Serializable {

    public String title;

    public List<HomeFilterBean> filter;

}
