/*
 * A link and its display text.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;

public class HomeProductLinkBean implements Serializable{
    public String text;
    public String link;
}
