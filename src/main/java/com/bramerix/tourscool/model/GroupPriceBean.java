/*
 * A name and a price, both as strings.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;

/**
 * 拼团
 */
public class GroupPriceBean implements Serializable {

    public String name;
    public String price;
}
