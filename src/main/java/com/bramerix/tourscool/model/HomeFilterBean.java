/*
 * A name and value pair, used as a category filter by HomeProductTabBean.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;

public class HomeFilterBean implements Serializable{
    public String name;
    public String value;
}
