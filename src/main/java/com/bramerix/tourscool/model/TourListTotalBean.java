/*
 * Carries a single total count, kept as a string rather than a number.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;

public class TourListTotalBean implements Serializable {
    public String total;
}
