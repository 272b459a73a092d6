/*
 * A plain bean with a getter and setter for each of its two fields; being Serializable, it can be
 * put in an Intent or Bundle.
 */
package com.bramerix.tourscool.model;

import java.io.Serializable;

/**
 * One country of the countries list: its name and its phone code (shown as "+" + telcode).
 */
public class CountryEntity implements Serializable {
    private String name;
    private String telcode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTelcode() {
        return telcode;
    }

    public void setTelcode(String telcode) {
        this.telcode = telcode;
    }
}
