/*
 * Reports whether the third-party account named by third_party is bound.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;

public class BindModel implements Serializable {
    public boolean is_bind;
    public String third_party;
}
