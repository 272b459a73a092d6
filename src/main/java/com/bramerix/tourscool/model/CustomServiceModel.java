/*
 * Holds a single link string for customer service.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;

public class CustomServiceModel implements Serializable{

    public String link;
}
