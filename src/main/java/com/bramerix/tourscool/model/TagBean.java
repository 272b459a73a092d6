/*
 * A tag title plus an isProduct boolean flag.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;

public class TagBean implements Serializable {
    public String title;
    public boolean isProduct;
}
